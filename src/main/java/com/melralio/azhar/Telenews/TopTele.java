/*
 * Holds one top-list post: id, title, image string, category and date, with the constructor taking
 * title before img.
 */
package com.melralio.azhar.Telenews;

public class TopTele {
    int id;
    String img;
    String title;
    String cate;
    String dat;


    public TopTele(int id, String title, String img, String cate,String dat ) {
        this.id = id;
        this.img = img;
        this.title = title;
        this.cate=cate;
        this.dat=dat;

    }
}
