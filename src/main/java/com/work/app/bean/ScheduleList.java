/*
 * Downloads an HTML timetable page with Jsoup and turns it into a list of eight Schedule entries,
 * each holding ten Lesson slots. Entry 0 is filled from the first row of the page's first table.
 * Entries 1 to 7 are filled column by column from the second table, one entry per kept cell. Rows
 * of that table map to the slot pairs d12/d121, d34/d341, d56/d561, d78/d781 and d91/d911. The
 * second slot of a pair is used only when a cell holds two lessons divided by an hr tag.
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

public class ScheduleList extends Entity{
	/**
	 * Holds the parsed entries: parse puts header data at index 0 and per-column lessons at
	 * indices 1 to 7.
	 */
	private List<Schedule> schedulelist=new ArrayList<Schedule>();

	public List<Schedule> getSchedulelist() {
		return schedulelist;
	}

	public void setSchedulelist(List<Schedule> schedulelist) {
		this.schedulelist = schedulelist;
	}

	/**
	 * The request is synchronous, so the method returns only after the page has been downloaded
	 * and fully parsed.
	 */
	public static ScheduleList parse(String url)throws IOException,AppException {

		ScheduleList scheduleList=new ScheduleList();
	
		List<Schedule> schedulelist=scheduleList.getSchedulelist();
		// Creates all eight entries with every Lesson slot non-null, so the row loops below can
		// assign into any slot without null checks. The list size of eight also caps the usable
		// day index at 7.
		for(int i=0;i<8;i++)
		{
			Schedule s=new Schedule();
			s.d12=new Lesson();
			s.d34=new Lesson();
			s.d56=new Lesson();
			s.d78=new Lesson();
			s.d91=new Lesson();
			s.d121=new Lesson();
			s.d341=new Lesson();
			s.d561=new Lesson();
			s.d781=new Lesson();
			s.d911=new Lesson();
			schedulelist.add(s);
		}
        
		 // Jsoup.connect(...).get() performs the HTTP GET and throws IOException on network or
		 // HTTP failure, which parse passes on to the caller.
		 Document doc=Jsoup.connect(url).get();
	        Elements content=doc.getElementsByTag("table");	
	    	// The first table supplies the header text; content.get throws
	    	// IndexOutOfBoundsException if the page has no table.
	    	Element UserInfo=content.get(0);
	 
	    	Element UserInfotr=UserInfo.getElementsByTag("tr").get(0);
	        Elements UserInfotds=UserInfotr.getElementsByTag("td");
	        // Starts the accumulator from an empty string. Every cell's text is then appended
	        // followed by a semicolon, so cells A and B give A;B;.
	        schedulelist.get(0).d12.classname="";
	        for(int hh=0;hh<UserInfotds.size();hh++){
	        	  Lesson d12=schedulelist.get(0).d12;
	        	  d12.classname=d12.classname+UserInfotds.get(hh).text()+";";
	        	 // The first three header cells are also copied individually into d121, d34 and
	        	 // d341 of entry 0; any further cells appear only in the joined d12 text.
	        	 if(hh==0) schedulelist.get(0).d121.classname=UserInfotds.get(hh).text();
	        	 if(hh==1) schedulelist.get(0).d34.classname=UserInfotds.get(hh).text();
	        	 if(hh==2) schedulelist.get(0).d341.classname=UserInfotds.get(hh).text();
	        	
	        }
	        // The second table holds the timetable grid.
	        Element table=content.get(1);
	        Elements trs=table.getElementsByTag("tr");	        
	        	
	        for(int j=0;j<trs.size();j++){	        		        	
	        	
	        	// Rows 0 and 3 carry no lesson cells and are skipped. Rows 1, 2, 4, 5 and 6 are
	        	// handled by the blocks below; any other row index only advances day without
	        	// writing anything.
	        	if(j==0||j==3) continue;
	        	
	        	Elements tds=trs.get(j).getElementsByTag("td");	        		           	
	        	
	        	// day restarts at 1 for each row, so the k-th kept cell of a row goes to entry k.
	        	int day=1;
	        	for(int h=0;h<tds.size();h++){        		
	        		// Rows 2 and 5 keep a different set of columns than the other rows. In row 2,
	        		// cells 1 to 5 go to days 1 to 5 and cells 8 and 9 go to days 6 and 7. In row
	        		// 1, cells 2 to 6 and 9 to 10 fill those same days.
	        		if((j==2||j==5)&&(h==0||h==6||h==7)) continue;
	        		else if((j!=2&&j!=5)&&(h==0||h==1||h==7||h==8)) continue;
	        		
        		    // A row may yield at most seven kept cells, since get(day) fails once day
        		    // reaches 8.
        		    Schedule sc=schedulelist.get(day);        		    
        		    Element td=tds.get(h);                                       
                      
                      // Row 1 fills d12, or both d12 and d121 when the cell's HTML contains an hr
                      // tag; rows 2, 4, 5 and 6 repeat this pattern with their own slot pair.
                      if(j==1){ 
                    	  // Splitting the cell's inner HTML on the literal hr markup separates a
                    	  // first and a second lesson. A length greater than 1 means a second part
                    	  // exists; any part after the second is ignored.
                    	  String temp1[]=td.html().split("<hr />");
                    	  if(temp1.length>1){
                    		  
                        		   // Each lesson part is split on br markup into name, weeks
                        		   // (zhou), teacher and location. At least five pieces are
                        		   // required, so a part of only four pieces leaves the slot
                        		   // untouched. For example, a, b, c, d, e joined by br tags gives
                        		   // classname a, zhou b, teacher c and path d.
                        		   String temp[]=temp1[0].split("<br />");
                        		   if(temp.length>4){
                        			    sc.d12.classname=temp[0];
                        	    	    sc.d12.zhou= temp[1];                              	
                        		        sc.d12.teacher=temp[2];
                        		        // Jsoup.clean with Whitelist.none strips all tags from the
                        		        // location piece and keeps only its text; the other three
                        		        // pieces are stored as raw HTML fragments.
                        		        sc.d12.path=Jsoup.clean(temp[3], Whitelist.none());
                           		
                        		    }
                        		   
                        		  // The second part fills the row's secondary slot under the same
                        		  // five-piece rule.
                        		  temp=temp1[1].split("<br />");
                        		  if(temp.length>4){
                        		  sc.d121.classname=temp[0];
                        		  sc.d121.zhou= temp[1];                           	
                        		  sc.d121.teacher=temp[2];
                        		  sc.d121.path=Jsoup.clean(temp[3], Whitelist.none());                         		   
                        		  }
                        	   }                        	   
                    	 else {                    		
                    		// A cell with no hr tag is treated as a single lesson and fills only
                    		// the primary slot.
                    		String temp[]=td.html().split("<br />");
                		    if(temp.length>4){
                			    sc.d12.classname=temp[0];
                	    	    sc.d12.zhou= temp[1];                	
                		        sc.d12.teacher=temp[2];
                		        sc.d12.path=Jsoup.clean(temp[3], Whitelist.none());
                                }
                    		
                    	 }
                                         		      	                     	
                      }
                      // Row 2 uses the d34/d341 pair and keeps cells by the shorter column
                      // pattern.
                      if(j==2){                      	                  
                    	  String temp1[]=td.html().split("<hr />");
                    	  if(temp1.length>1){
                    		  
                        		   String temp[]=temp1[0].split("<br />");
                        		   if(temp.length>4){
                        			    sc.d34.classname=temp[0];
                        	    	    sc.d34.zhou= temp[1];                              	
                        		        sc.d34.teacher=temp[2];
                        		        sc.d34.path=Jsoup.clean(temp[3], Whitelist.none());
                           		
                        		    }
                        		   
                        		  temp=temp1[1].split("<br />");
                        		  if(temp.length>4){
                        		  sc.d341.classname=temp[0];
                        		  sc.d341.zhou= temp[1];                           	
                        		  sc.d341.teacher=temp[2];
                        		  sc.d341.path=Jsoup.clean(temp[3], Whitelist.none());                         		   
                        		  }
                        	   }                        	   
                    	 else {                    		
                    		String temp[]=td.html().split("<br />");
                		    if(temp.length>4){
                			    sc.d34.classname=temp[0];
                	    	    sc.d34.zhou= temp[1];                	
                		        sc.d34.teacher=temp[2];
                		        sc.d34.path=Jsoup.clean(temp[3], Whitelist.none());
                                }
                    		
                    	 }
                                           	                     	
                      }
                      // Row 4 uses the d56/d561 pair.
                      if(j==4){
                    	  String temp1[]=td.html().split("<hr />");
                    	  if(temp1.length>1){
                    		  
                        		   String temp[]=temp1[0].split("<br />");
                        		   if(temp.length>4){
                        			    sc.d56.classname=temp[0];
                        	    	    sc.d56.zhou= temp[1];                              	
                        		        sc.d56.teacher=temp[2];
                        		        sc.d56.path=Jsoup.clean(temp[3], Whitelist.none());
                           		
                        		    }
                        		   
                        		  temp=temp1[1].split("<br />");
                        		  if(temp.length>4){
                        		  sc.d561.classname=temp[0];
                        		  sc.d561.zhou= temp[1];                           	
                        		  sc.d561.teacher=temp[2];
                        		  sc.d561.path=Jsoup.clean(temp[3], Whitelist.none());                         		   
                        		  }
                        	   }                        	   
                    	 else {                    		
                    		String temp[]=td.html().split("<br />");
                		    if(temp.length>4){
                			    sc.d56.classname=temp[0];
                	    	    sc.d56.zhou= temp[1];                	
                		        sc.d56.teacher=temp[2];
                		        sc.d56.path=Jsoup.clean(temp[3], Whitelist.none());
                                }
                    		
                    	 }                                      
                    	                     	
                      }
                      // Row 5 uses the d78/d781 pair and, like row 2, keeps cells by the shorter
                      // column pattern.
                      if(j==5){
                    	  String temp1[]=td.html().split("<hr />");
                    	  if(temp1.length>1){
                    		  
                        		   String temp[]=temp1[0].split("<br />");
                        		   if(temp.length>4){
                        			    sc.d78.classname=temp[0];
                        	    	    sc.d78.zhou= temp[1];                              	
                        		        sc.d78.teacher=temp[2];
                        		        sc.d78.path=Jsoup.clean(temp[3], Whitelist.none());
                           		
                        		    }
                        		   
                        		  temp=temp1[1].split("<br />");
                        		  if(temp.length>4){
                        		  sc.d781.classname=temp[0];
                        		  sc.d781.zhou= temp[1];                           	
                        		  sc.d781.teacher=temp[2];
                        		  sc.d781.path=Jsoup.clean(temp[3], Whitelist.none());                         		   
                        		  }
                        	   }                        	   
                    	 else {                    		
                    		String temp[]=td.html().split("<br />");
                		    if(temp.length>4){
                			    sc.d78.classname=temp[0];
                	    	    sc.d78.zhou= temp[1];                	
                		        sc.d78.teacher=temp[2];
                		        sc.d78.path=Jsoup.clean(temp[3], Whitelist.none());
                                }
                    		
                    	 }                                       
                    	                     	
                      }
                      // Row 6 uses the d91/d911 pair.
                      if(j==6){
                    	  String temp1[]=td.html().split("<hr />");
                    	  if(temp1.length>1){
                    		  
                        		   String temp[]=temp1[0].split("<br />");
                        		   if(temp.length>4){
                        			    sc.d91.classname=temp[0];
                        	    	    sc.d91.zhou= temp[1];                              	
                        		        sc.d91.teacher=temp[2];
                        		        sc.d91.path=Jsoup.clean(temp[3], Whitelist.none());
                           		
                        		    }
                        		   
                        		  temp=temp1[1].split("<br />");
                        		  if(temp.length>4){
                        		  sc.d911.classname=temp[0];
                        		  sc.d911.zhou= temp[1];                           	
                        		  sc.d911.teacher=temp[2];
                        		  sc.d911.path=Jsoup.clean(temp[3], Whitelist.none());                         		   
                        		  }
                        	   }                        	   
                    	 else {                    		
                    		String temp[]=td.html().split("<br />");
                		    if(temp.length>4){
                			    sc.d91.classname=temp[0];
                	    	    sc.d91.zhou= temp[1];                	
                		        sc.d91.teacher=temp[2];
                		        sc.d91.path=Jsoup.clean(temp[3], Whitelist.none());
                                }
                    		
                    	 }                                        
                    	                     	
                      }
        		      // Advances only for cells that were not skipped, so skipped columns never
        		      // use up a day.
        		      day++;
	        	}	        	
	        	
	        }
		

		// Slots whose cells were empty or too short keep the values of the Lesson objects created
		// at the start.
		return scheduleList;
	}
	
}
