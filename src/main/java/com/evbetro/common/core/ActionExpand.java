/*
 * Default methods that actions can mix in: one sets a side-panel icon through the host task panel
 * manager, the other finds a name for an action event.
 */
package com.evbetro.common.core;

import application.Application;

import com.evbetro.checkword.CheckWordAction;
import com.evbetro.common.impl.ReflectUtil;
import com.evbetro.common.util.CommonUtil;

import java.awt.event.ActionEvent;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.net.URL;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

/**
 * action 拓展方法
 */
public interface ActionExpand {

    /**
     * 设置侧边栏图标，优先使用 svg，不支持时使用 png
     */
    default void setOffsideIcon(int index, String svgPath, String pngPath) {
        // Does nothing unless CommonUtil.getID() returns "20010".
        if (CommonUtil.getID().equals("20010")) {
            try {
                URL url = CheckWordAction.class.getResource(svgPath);
                // A missing SVG resource returns at once, without trying the PNG.
                if (null == url) {
                    return;
                }
                // Finds setTaskpanelIcon(int, URL) by matching parameter type names and calls it
                // reflectively. If no such overload exists, the PNG path is loaded and passed to
                // the ImageIcon overload instead.
                Method method = ReflectUtil.getDeclaredMethod("application.TaskPanelManager", "setTaskpanelIcon", method1 -> {
                    Parameter[] parameters = method1.getParameters();
                    return parameters.length == 2
                            && "int".equals(parameters[0].getParameterizedType().getTypeName())
                            && "java.net.URL".equals(parameters[1].getParameterizedType().getTypeName());
                });
                if (null != method) {
                    method.invoke(Application.getTaskPanelManager(), index, url);
                } else {
                    url = CheckWordAction.class.getResource(pngPath);
                    if (null != url) {
                        ImageIcon icon = new ImageIcon(url);
                        Application.getTaskPanelManager().setTaskpanelIcon(index, icon);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取 action 命令，没有时从菜单文本中取中文部分
     */
    default String recognitionActionEvent(ActionEvent actionEvent) {
        // Uses the action command when it is non-null. Otherwise it reads menuData.textObject from
        // the event source by reflection and returns the first run of characters from U+4E00 to
        // U+9FA5, e.g. "校对(C)" gives "校对". It returns "" when the text is not a String, has no
        // such characters, or a field cannot be read.
        return Optional.ofNullable(actionEvent.getActionCommand()).orElseGet(() -> {
            try {
                Object source = actionEvent.getSource();
                Object obj = source.getClass().getDeclaredField("menuData").get(source);
                Object textObject = obj.getClass().getDeclaredField("textObject").get(obj);
                if (!(textObject instanceof String)) {
                    return "";
                }
                String s = (String) textObject;
                Pattern compile = Pattern.compile("[\\u4e00-\\u9fa5]+");
                Matcher matcher = compile.matcher(s);
                if (!matcher.find()) {
                    return "";
                }
                return matcher.group();
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
                return "";
            }
        });
    }
}
