package com.soldevik.travel.api.data;

/**
 * @description：记事本
 */

public class Notepad {

    /**
     * notepad :
     */

    public String notepad;
}
