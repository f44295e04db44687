package ir.tapsell.plus;

/** One row of the bundled "aboutfab" article table. */
public class AboutItem {
    private int id;
    private String title;
    private String content;
    private String more;
    private String picId;

    public String getContent() { return content; }
    public int getId() { return id; }
    public String getMore() { return more; }
    public String getPicId() { return picId; }
    public String getTitle() { return title; }

    public void setContent(String content) { this.content = content; }
    public void setId(int id) { this.id = id; }
    public void setMore(String more) { this.more = more; }
    public void setPicId(String picId) { this.picId = picId; }
    public void setTitle(String title) { this.title = title; }
}
