/*
 * Holds one detail row: id, title, styled text shown by DetailAdapter, and the image string that
 * Glide loads.
 */
package com.melralio.azhar.Telenews;

import android.text.Spanned;

public class DetailTele {

   int id;

    Spanned dat;
    String imag,title;


    public DetailTele(int id,String title, Spanned dat, String img) {
        this.id=id;
        this.title=title;
        this.dat=dat;
        this.imag=img;
    }
}
