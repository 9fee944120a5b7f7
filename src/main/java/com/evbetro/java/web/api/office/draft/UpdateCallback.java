package com.evbetro.java.web.api.office.draft;

/**
 * 当可编辑的信息发生改变时，调用此接口的update方法。
 */
public interface UpdateCallback {
  /**
   * 稿件信息改变时所调用的方法。
   * @param isPartialUpdate 是否是部分更新
   * @param updatedPropName 更新的属性名Key
   * @param updatedPropValue 更新数据
   * @param updatedPropNewDesc 更新属性的新描述
   */
  void update(boolean isPartialUpdate, String updatedPropName, String updatedPropValue, String updatedPropNewDesc);
}
