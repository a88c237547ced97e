package com.prisavex.flutter_blue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A queued print task from its JSON {mac, name, textCode, boxList: [box…]}. A box with "boxDex"
 * becomes one box per entry, the entry's keys merged over a copy of its "value", as BluePrint2
 * does. isValidateData is false when the JSON, the mac or the boxes are missing or a box does not
 * parse.
 */
class PrintTask {
    String mac;
    String name;
    String textCode;
    boolean isValidateData;
    List<PrintDetail> boxList = new ArrayList<>();

    PrintTask(String task) {
        try {
            JSONObject json = JSON.parseObject(task);
            mac = json.getString("mac");
            name = json.getString("name");
            textCode = json.getString("textCode");
            JSONArray boxes = json.getJSONArray("boxList");
            for (int i = 0; i < boxes.size(); i++) {
                String box = boxes.getJSONObject(i).toJSONString();
                JSONArray boxDex = JSON.parseObject(box).getJSONArray("boxDex");
                if (boxDex == null) {
                    boxList.add(new PrintDetail(JSON.parseObject(box)));
                    continue;
                }
                for (int j = 0; j < boxDex.size(); j++) {
                    JSONObject copy = JSON.parseObject(box);
                    copy.getJSONObject("value").putAll(boxDex.getJSONObject(j));
                    boxList.add(new PrintDetail(copy));
                }
            }
            isValidateData = mac != null && !boxList.isEmpty();
        } catch (Exception e) {
            isValidateData = false;
        }
    }
}
