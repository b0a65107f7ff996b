package com.belrero.cqgst.adapter;

/**
 * 快拍收藏适配器（FavRoadSnapShotActivity 只声明了这个类型的字段，未使用）
 */
public class SnapShotFavAdapter {
}
