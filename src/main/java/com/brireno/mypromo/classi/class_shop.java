/*
 * Holds one shop, fixed at construction, with two different numbers: id is the shop's own id,
 * while id_list is its position in MyApplication's full shop list.
 */
package com.brireno.mypromo.classi;

public class class_shop {

    /**
     * Shops_ViewPagerAdapter_home hands this value to shop_dettaglio, which uses it directly as a
     * list index.
     */
    private int id_list=0;
    private int id=0;
    private String nome="";
    private String logo="";
    private String img_big="";
    private String testo="";

    public class_shop(int id_list, int id, String nome, String logo, String img_big, String testo) {
        this.id_list = id_list;
        this.id = id;
        this.nome = nome;
        this.logo = logo;
        this.img_big = img_big;
        this.testo = testo;
    }

    public int getId_list() {
        return id_list;
    }

    public int getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public String getLogo() {
        return logo;
    }

    public String getImg_big() {
        return img_big;
    }

    public String getTesto() {
        return testo;
    }

}
