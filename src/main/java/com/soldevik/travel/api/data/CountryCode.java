/*
 * One country or area entry with its dialing and flag codes and names under the suffixes en, zh,
 * ja and ko; data nests a list of entries of the same type.
 */
package com.soldevik.travel.api.data;

import java.util.List;

public class CountryCode {
    /**
     * code_id : 1
     * code : AD
     * countryCode : 376
     * name : 安道尔
     * flagCode : andorra
     */

    public String code_id;
    public String code;
    public String countryCode;
    public String name;
    public String flagCode;
    public List<CountryCode> data;


    public String phoneCode;
    public String countryName;
    public String name_en;
    public String name_zh;
    public String name_ja;
    public String name_ko;

}
