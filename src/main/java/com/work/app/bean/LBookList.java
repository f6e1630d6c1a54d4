/*
 * Fetches a book search page over the network with Jsoup and scrapes it into LBook entries plus
 * next-page information. parse first reads the pager links to decide hasnext and nextpage. It then
 * walks each "#list_books" element, taking type, link and name from child elements. Author and
 * publisher come from splitting the paragraph HTML on line breaks. Connection failures from Jsoup
 * surface as IOException.
 */
package com.work.app.bean;

import com.work.app.AppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class LBookList extends Entity {

    private List<LBook> books=new ArrayList<LBook>();

    public List<LBook> getBooks() {
        return books;
    }

    public void setBooks(List<LBook> books) {
        this.books = books;
    }
    private boolean hasnext=false;
    private String nextpage;

    public boolean isHasnext() {
        return hasnext;
    }

    public void setHasnext(boolean hasnext) {
        this.hasnext = hasnext;
    }

    public String getNextpage() {
        return nextpage;
    }

    public void setNextpage(String nextpage) {
        this.nextpage = nextpage;
    }

    /**
     * url is the address of the page to fetch, not JSON, and the call blocks until the page
     * arrives.
     */
    public static LBookList parse(String url) throws IOException,
            AppException {
        LBookList list=new LBookList();
        Document doc = Jsoup.connect(url).get();
        Elements pageLinks=doc.select("div .num a.blue");
        if(pageLinks.size()>0) {
            String nextHref="";
            // With four pager links the next link is the third; with two, there is a next link
            // only when the first reads "下一页". Any other count leaves nextHref empty and hasnext
            // false.
            if(pageLinks.size()==4){
                nextHref=pageLinks.get(2).attr("href");
                list.hasnext=true;
            }else if(pageLinks.size()==2){
                if(pageLinks.get(0).text().equals("下一页")){
                    nextHref=pageLinks.get(0).attr("href");
                    list.hasnext=true;
                }else{
                    list.hasnext=false;
                }
            }
            String nextPageNo="";
            if(list.hasnext) {
                // The page number is whatever follows the first "page=", so "list?page=3" gives
                // "3"; with no "page=" nextpage is empty, and with no pager links at all it stays
                // null.
                if(nextHref.split("page=").length>1)
                    nextPageNo=nextHref.split("page=")[1];
            }
            list.nextpage=nextPageNo;
        }else{
            list.hasnext=false;
        }
        Elements bookItems = doc.select("#list_books");
        for (Element element : bookItems) {
            LBook book=new LBook();
            book.type=element.select(".doc_type_class").text();
            book.url=element.select("a[href]").attr("href");
            book.name=element.select("a[href]").text();
            book.path=element.select("h3").text().replace(book.name,"").replace(book.type,"");
            book.has=element.select("p span ").text();
            // The span markup and text, non-breaking spaces and span tags are stripped from the
            // paragraph HTML, which is then split on "<br />". The first part becomes author and
            // the second, if any, publish, each cleaned of all tags; publish stays null without a
            // break.
            String temp=element.select("p ").html();
            temp=temp.replace(element.select("p span ").html(),"");
            temp=temp.replace("&nbsp;","");
            temp=temp.replace("<span>","").replace("</span>","");
            String[] temps=temp.split("<br />");
            book.author=Jsoup.clean(temps[0],Whitelist.none());
            if(temps.length>1)
                book.publish=Jsoup.clean(temps[1],Whitelist.none());
            list.getBooks().add(book);

        }
        return list;

    }
}
