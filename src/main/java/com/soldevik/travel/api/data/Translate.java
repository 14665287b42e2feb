/*
 * Holds one phrase in many languages, one String field per language key such as zh and en from the
 * sample; translate_list nests a single record of the same type.
 */
package com.soldevik.travel.api.data;

public class Translate {
    /**
     * zh : 你好
     * en : Hello
     */

    public String zh;
    public String en;
    public Translate translate_list;

    public String de;
    public String spa;
    public String fra;
    public String it;
    public String ara;
    public String ru;
    public String jp;
    public String kor;
    public String pt;
    public String th;
    public String el;
    public String cs;
    public String dan;
    public String nl;
    public String fin;
    public String hu;
    public String rom;
}
