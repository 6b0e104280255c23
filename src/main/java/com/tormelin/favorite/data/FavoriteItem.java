package com.tormelin.favorite.data;

/**
 * A bookmark or marked passage of a book.
 */
public class FavoriteItem {
}
