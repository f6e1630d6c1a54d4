package com.work.app.bean;

/**
 * Plain holder for one book row filled by LBookList.parse. Every field is a string, including has.
 */
public class LBook extends Entity {
    public String type;//类型
    public String url;//网址
    public String name;//名称
    public String author;//作者
    public String publish;//出版社
    public String path;//借阅路径
    public String has;//是否拥有
}
