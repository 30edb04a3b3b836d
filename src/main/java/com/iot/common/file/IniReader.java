/*
 * Loads an INI-style raw resource into memory once, decoding it as GB2312, and then serves lookups
 * from that copy. The constructor opens the resource, and read passes each line to parseLine. A
 * bracketed line starts a new section, and the key=value lines that follow go into that section's
 * Properties. Results live in a map from section name to Properties, which getSections and
 * getValue read back. Errors are logged and swallowed at each stage, so a faulty resource leaves
 * whatever was parsed before the failure.
 */
package com.iot.common.file;

import android.content.Context;
import android.text.TextUtils;

import com.iot.common.logger.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class IniReader {
    // 当前节点的键值对
    private Properties properties;
    // 当前中括号中的节点名
    private String section;
    // 保存Ini文件内容
    private Map<String, Properties> sections;

    public IniReader(Context context, int resId) {
        try {
            // The map is created before the resource is opened, so it is non-null even when
            // opening or reading fails.
            sections = new HashMap<>();
            InputStream resourceStream = context.getResources().openRawResource(resId);
            BufferedReader reader = new BufferedReader(new InputStreamReader(resourceStream, "gb2312"));
            read(reader);
            reader.close();
        } catch (Exception e) {
            Logger.i("Construct IniReader occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 读文件
     */
    private void read(BufferedReader reader) {
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                parseLine(line);
            }
        } catch (Exception e) {
            Logger.i("Read buffer occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 解析一行
     */
    private void parseLine(String line) {
        try {
            line = line.trim();
            // The match is greedy, so "[a]x[b]" becomes section "a]x[b". A repeated section name
            // replaces the earlier Properties. Key lines before the first section are dropped
            // while properties is still null.
            if (line.matches("\\[.*\\]")) {
                section = line.replaceFirst("\\[(.*)\\]", "$1");
                properties = new Properties();
                sections.put(section, properties);
            } else if (properties != null) {

                // 跳过注释行和空行
                if (!line.startsWith(";") && !TextUtils.isEmpty(line)) {
                    // The line is split at the first '=', so "k=a=b" stores k as "a=b". A line
                    // with no '=' makes substring(0, -1) throw, and the catch below skips only
                    // that line.
                    int i = line.indexOf('=');
                    String name = line.substring(0, i).trim();
                    String value = line.substring(i + 1).trim();
                    properties.setProperty(name, value);
                }
            }
        } catch (Exception e) {
            Logger.i("parseLine occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 获取所有节点
     */
    public Map<String, Properties> getSections() {
        return sections;
    }

    /**
     * 根据节点和Key获取值
     */
    public String getValue(String section, String key) {
        try {
            Properties properties = sections.get(section);

            // A missing section and a missing key both yield null.
            if (properties == null) {
                return null;
            }

            return properties.getProperty(key);
        } catch (Exception e) {
            Logger.i("getValue occur unexpected error: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }
}
