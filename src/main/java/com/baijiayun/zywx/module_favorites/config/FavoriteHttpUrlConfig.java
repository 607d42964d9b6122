/*
 * Holds the relative path of the favorites list request used by FavoriteApiService.
 */
package com.baijiayun.zywx.module_favorites.config;

public interface FavoriteHttpUrlConfig {
    String FAVORITE_LIST = "api/app/collect";
}
