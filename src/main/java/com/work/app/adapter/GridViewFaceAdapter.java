package com.work.app.adapter;

/**
 * 表情网格的适配器（QiuDetail只保留了这个字段类型，评论表情已去掉）
 */
public class GridViewFaceAdapter {
}
