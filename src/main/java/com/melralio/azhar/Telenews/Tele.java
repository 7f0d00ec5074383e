/*
 * Holds one list entry: the post's numeric id, its HTML-rendered title, an image source string and
 * the formatted date.
 */
package com.melralio.azhar.Telenews;

import android.text.Spanned;

public class Tele {
    String img;
    Spanned title;
    String dat;
    int id;

    public Tele(int id, Spanned title, String img, String dat ){
        this.id = id;
        this.img = img;
        this.title = title;
        this.dat = dat;
    }
}
