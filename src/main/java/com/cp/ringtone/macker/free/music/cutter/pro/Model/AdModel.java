package com.cp.ringtone.macker.free.music.cutter.pro.Model;

/**
 * One house ad: the advertised app's name, its image and the link that Download opens.
 */
public class AdModel {
    public String name;
    public String imgurl;
    public String playurl;
}
