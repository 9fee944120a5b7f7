/*
 * Turns record lists into an .xls workbook with Apache POI and keeps one static export list that
 * ExportDataDialog reads. Callers store data with setExportList, then exportExcel(path) writes it
 * under fixed "key"/"value" headers. Each map is reduced to its first entry and wrapped in a
 * DataEntity. The reflective getWorkBook then writes each property to the column whose header
 * equals its field's @ExcelRow name. initData flattens raw label/value maps, including nested JSON
 * objects and arrays, into single-entry maps of that shape.
 */
package com.evbetro.importdata;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * EXCEL辅助，使用了apache POI
 */
public class ExcelUtils {
	/**
	 * 创建Excel文件
	 *
	 * @param titleList
	 * @return
	 */
	public static HSSFWorkbook getWorkBook(List<String> titleList) {
		// 创建Excel文件
		HSSFWorkbook wb = new HSSFWorkbook();
		// 创建工作表
		HSSFSheet sheet = wb.createSheet("sheet1");
		// 创建第一行 头
		HSSFRow rowTitle = sheet.createRow(0);
		// Header cells follow list order, so a title's column index equals its position in
		// titleList; the second overload relies on this through indexOf.
		for (int i = 0; i < titleList.size(); i++) {
			// 创建列
			HSSFCell cell = rowTitle.createCell(i);
			// 添加内容
			cell.setCellValue(titleList.get(i));
		}

		return wb;
	}

	public static <T> HSSFWorkbook getWorkBook(List<String> titleList, List<T> dataList) {
		try {
			if (dataList == null || dataList.isEmpty()) return null;
			// 创建Excel文件，并且得到带 列名的excel文件
			T t1 = dataList.get(0);
			Class<?> t1Class = t1.getClass();
			EnableExcel enableExcel = t1Class.getAnnotation(EnableExcel.class);
			if (enableExcel == null) throw new IllegalArgumentException("EnableExcel 注解没有在实体类启用");

			Field[] fields = t1Class.getDeclaredFields();
			if (fields == null || fields.length <= 0) return null;

			// Maps a declared field name to its column index. fieldExcelSize counts the annotated
			// fields whose trimmed name appears among the titles; the titles themselves are not
			// trimmed.
			Map<String, Integer> titleMap = new HashMap<>(titleList.size());
			int fieldExcelSize = 0;
			for (Field field : fields) {
				field.setAccessible(true);
				String fieldName = field.getName();
				ExcelRow excelRow = field.getAnnotation(ExcelRow.class);
				if (excelRow == null) continue;
				String name = excelRow.name();
				if (StringUtils.isEmpty(name)) throw new IllegalArgumentException("ExcelRow 注解name属性不能为空");
				int index = titleList.indexOf(name.trim());
				if (index != -1) {
					fieldExcelSize++;
					// 字段名：字段的excel的 的哪一列
					titleMap.put(fieldName, index);
				}
			}

			// Every title needs a matching field. With titles [key, value] and only a "key" field,
			// 1 != 2 throws, and the catch below turns that into null. Two fields both named "key"
			// would also count 2 and pass.
			if (titleList.size() != fieldExcelSize) throw new IllegalArgumentException("ExcelRow 注解name属性对应的列数不对");

			HSSFWorkbook workBook = getWorkBook(titleList);
			HSSFSheet sheet = workBook.getSheetAt(0);

			for (T t : dataList) {
				// 获取下一行
				int lastRowNum = sheet.getLastRowNum();
				HSSFRow row = sheet.createRow(lastRowNum + 1);

				BeanInfo beanInfo = Introspector.getBeanInfo(t.getClass());
				PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
				// Matching uses bean-property names against the declared field names, so a field
				// is written only if it has a getter that follows the bean naming convention.
				for (PropertyDescriptor propertyDescriptor : propertyDescriptors) {
					String fieldName = propertyDescriptor.getName();
					if (titleMap.containsKey(fieldName)) {
						Method readMethod = propertyDescriptor.getReadMethod();
						if (readMethod != null) {
							Class<?> returnType = readMethod.getReturnType();
							String simpleName = returnType.getSimpleName();
							Object invoke = readMethod.invoke(t);
							String value = "";
							// Getters whose return type is named Date are formatted as yyyy-MM-dd
							// HH:mm:ss; other values use toString. A null value still creates a
							// cell, holding an empty string.
							if ("date".equalsIgnoreCase(simpleName)) {
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								if (invoke != null) value = simpleDateFormat.format(invoke);
							}
							if (invoke != null && "".equals(value)) {
								value = invoke.toString();
							}
							row.createCell(titleMap.get(fieldName)).setCellValue(value);
						}
					}
				}
			}
			return workBook;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * 导出Excel文件
	 *
	 * @param titleList
	 * @return
	 */
	public static boolean exportExcel(List<String> titleList, List<Map> dataList, String exportFilepath) {
		//key value对象
		List<DataEntity> userEntities = new ArrayList<>();
		// Only the first entry of each map is used, picked in the map's iteration order. An empty
		// map or a null first value throws here, and nothing in this method catches it.
		for (int i = 0; i < dataList.size(); i++) {
			Map map = dataList.get(i);
			DataEntity userEntity = new DataEntity();
			userEntity.setKey(map.keySet().iterator().next().toString());
			userEntity.setValue(map.values().iterator().next().toString());
			userEntities.add(userEntity);
		}
		HSSFWorkbook workBook = getWorkBook(titleList, userEntities);
		if (workBook != null) {
			try {
				// A null workbook from any failure in getWorkBook skips the write and returns
				// false, as does a write error.
				File file = new File(exportFilepath);
				workBook.write(file);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 导出Excel文件
	 *
	 * @param exportFilepath
	 * @return
	 */
	public static boolean exportExcel(String exportFilepath) {
		// Nothing is exported, and false is returned, until setExportList has stored a non-empty
		// list.
		if (exportDataList != null && !exportDataList.isEmpty()) {
			//表头
			List<String> titleList = new ArrayList<>();
			titleList.add("key");
			titleList.add("value");
			return exportExcel(titleList, exportDataList, exportFilepath);
		}
		return false;
	}


	private static List<Map> exportDataList;

	/**
	 * 设置导出数据
	 *
	 * @param paramList
	 */
	public static void setExportList(List<Map> paramList) {
		// The caller's list itself is kept, so later changes to it show up in the export, and
		// clearExportList empties it.
		exportDataList = paramList;
	}

	public static List<Map> getExportDataList() {
		return exportDataList;
	}

	/**
	 * 清除全局列表
	 */
	public static void clearExportList() {
		// Empties the list's contents before dropping the reference, which also empties the list
		// the caller passed in.
		if (exportDataList != null) exportDataList.clear();
		exportDataList = null;
	}


	/**
	 * 初始化数据
	 * 共识：true
	 * 非共识：false
	 *
	 * @param list
	 */
	public static List<Map> initData(boolean isAgreement, List<Map> list) {
		// Null input returns null. Otherwise each output element is a single-entry map from label
		// to value.
		if (list == null) return null;
		List<Map> records = new ArrayList<Map>();
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> record = list.get(i);
			Object labelObj = null;
			Object valueObj = null;
			// A record either holds "label" and "value" keys directly, or, when "label" is absent,
			// has a nested map under its first key. For example, {x={label=A, value=1}} becomes
			// {A=1}; a first value that is not a map is dropped.
			if (!isAgreement) {
				labelObj = record.get("label");
				valueObj = record.get("value");
				if (labelObj == null) {
					//说明label 和 value 的值为非共识的
					// recordMap.keySet根据索引get
					Object keyObj = record.keySet().iterator().next();
					Object cRecordObj = record.get(keyObj);
					if (cRecordObj instanceof Map) {
						Map cRecord = (Map) cRecordObj;
						records.add(Collections.singletonMap(cRecord.get("label"), cRecord.get("value")));
					}
				} else {
					//说明其有label、value
					Map cRecord = new HashMap();
					cRecord.put(labelObj, valueObj);
					records.add(cRecord);
				}
			} else { //共识
				//直接key 和 value
				for (Object key : record.keySet()) {
					System.out.println("key = " + key);
					labelObj = key.toString();
					valueObj = record.get(key);
					Map cRecord = new HashMap();
					cRecord.put(labelObj, valueObj);
					if (valueObj != null) {
						System.out.println("valueObj=" + valueObj);
						if (valueObj instanceof JSONObject) {
							Map values = (Map) valueObj;
							for (Object vkey : values.keySet()) {
								labelObj = vkey.toString();
								valueObj = values.get(vkey);
								cRecord = new HashMap();
								cRecord.put(labelObj, valueObj);
								records.add(cRecord);
							}
						} else if (valueObj instanceof String) {
							records.add(cRecord);
						} else if (valueObj instanceof JSONArray) {
							JSONArray array = (JSONArray) valueObj;
							//存放同key不同value的数据
							List<Map> ccRecords = new ArrayList<Map>();
							int ccount = 0;
							for (int j = 0; j < array.size(); j++) {
								Map ccRecord = (Map) array.get(j);
								for (Object vkey : ccRecord.keySet()) {
									labelObj = vkey.toString();
									valueObj = ccRecord.get(vkey);
									cRecord = new HashMap();
									cRecord.put(labelObj, valueObj);
									records.add(cRecord);
								}
							}
						}
					}
				}
			}
		}
		return records;
	}
}
