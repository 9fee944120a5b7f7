/*
 * Runs the database export by hand. It builds three maps, each holding a "labelName" and a "value"
 * entry. If the connection to a local test database succeeds, it passes them to insertToDatabase
 * with table "exportdata" and the field names "labelName" and "value".
 */
package com.evbetro.importdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExcelTest {
    public static void main(String[] args) {
        String url = "jdbc:mysql://localhost:3306/test";// 数据库url
        String user = "root";
        String password = "your-password";
        ExportDatabase exportDatabase = new ExportDatabase();
        ArrayList<Map> records = new ArrayList<Map>();
        Map map1 = new HashMap();
        Map map2 = new HashMap();
        Map map3 = new HashMap();

        map1.put("labelName", "abcd");
        map1.put("value", "11111");
        map2.put("labelName", "efgh");
        map2.put("value", "2222");
        map3.put("labelName", "ijkl");
        map3.put("value", "3333");
        records.add(map1);
        records.add(map2);
        records.add(map3);

        // If the connection fails, no insertion is attempted and nothing is reported.
        if (exportDatabase.contectDatabase(url, user, password)) {
            exportDatabase.insertToDatabase("exportdata", "labelName", "value", records);
        }
    }
}
