/*
 * Data record of eight strings shared by the list adapters: ListeningAdapter shows jp,
 * NavDrawerListAdapter1 shows equ and name, and WordListAdapter shows equ, jp, ro and en.
 */
package syvovex.japanese_learn;

public class NavDrawerItemList {
    private String id, row_id, equ, name, img_nho, jp, ro, en;

    /**
     * The accessors for id are spelled getid and setid, in lowercase.
     */
    public String getid() { return id; }
    public void setid(String id) { this.id = id; }
    public String getRow_id() { return row_id; }
    public void setRow_id(String row_id) { this.row_id = row_id; }
    public String getEqu() { return equ; }
    public void setEqu(String equ) { this.equ = equ; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImg_nho() { return img_nho; }
    public void setImg_nho(String img_nho) { this.img_nho = img_nho; }
    public String getJp() { return jp; }
    public void setJp(String jp) { this.jp = jp; }
    public String getRo() { return ro; }
    public void setRo(String ro) { this.ro = ro; }
    public String getEn() { return en; }
    public void setEn(String en) { this.en = en; }
}
