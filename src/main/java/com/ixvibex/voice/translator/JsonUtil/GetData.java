/*
 * Only text is mapped, so code and lang in the answer are skipped. text stays null if the key is
 * missing.
 */
package com.ixvibex.voice.translator.JsonUtil;

import java.util.List;

/**
 * The translation service's answer, read with Gson: {"code":200,"lang":"en-de","text":["…"]}.
 */
public class GetData {
    private List<String> text;

    public List<String> getText() {
        return text;
    }
}
