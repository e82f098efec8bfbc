package com.dorvavo.magclonerreader.datamodel.v5;

import java.util.ArrayList;

/**
 * The text-mode articles of an issue in the user's region: {"payload": {"articles": [...]}}.
 */
public class GetTextMode {

    public Payload payload;

    public static class Payload {
        public ArrayList<Article> articles;
    }
}
