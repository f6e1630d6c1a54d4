/*
 * Builds a ScheduleList from an array of TeachingClass objects instead of from HTML, using the
 * same eight-entry layout with ten Lesson slots each. Entry 0 is a header whose d341 names an
 * administrative class. Every ClassScheduleItem of every class is placed into an entry by its Day
 * and into one of five slot pairs by its Section. A second item for an already occupied primary
 * slot goes into the paired secondary slot.
 */
package com.work.app.bean;

import com.work.app.AppException;
import com.work.app.bean.shool.ClassScheduleItem;
import com.work.app.bean.shool.TeachingClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShoolKeiBiaoBean extends Entity{
	private List<Schedule> schedulelist=new ArrayList<Schedule>();

	public List<Schedule> getSchedulelist() {
		return schedulelist;
	}

	public void setSchedulelist(List<Schedule> schedulelist) {
		this.schedulelist = schedulelist;
	}

	/**
	 * Returns a new ScheduleList rather than a ShoolKeiBiaoBean; the ts array is only read.
	 */
	public static ScheduleList parse(TeachingClass[] ts)throws IOException,AppException {

		ScheduleList scheduleList=new ScheduleList();
	
		List<Schedule> schedulelist=scheduleList.getSchedulelist();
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
		
		    Schedule header=schedulelist.get(0);
		    // The header d341 is overwritten for each class that has admin classes, so the last
		    // such class in ts decides the header name.
		    for(TeachingClass t:ts)
		    {
		    	if(t.AdminClasses!=null&&t.AdminClasses.length>0)
		    		header.d341.classname=t.AdminClasses[0].Name;
		    	String Coursename=t.Course.Name;
		    	for(ClassScheduleItem sc:t.ClassScheduleItems)
				{
					// sc.Day indexes the list directly, so it must lie between 0 and 7; a Day of 0
					// would write into the header entry.
					Schedule s=schedulelist.get(sc.Day);
				    // Sections 1, 3, 5, 7 and 9 select the pairs d12/d121 through d91/d911, and
				    // any other Section value is ignored. A primary slot counts as free when its
				    // classname is null or empty; otherwise the item goes to the secondary slot. A
				    // third item for the same pair overwrites the secondary.
				    switch(sc.Section)
				    {
				    case 1:					   
						if(s.d12.classname!=null&&!s.d12.classname.equals(""))
						{
							s.d121.classname=Coursename;
							s.d121.path=sc.Address;
							// zhou is WeekType followed by 周 and the week range in parentheses, so
							// WeekType X with weeks 1 to 16 gives X周(1-16). teacher is never set
							// by this method.
							s.d121.zhou=sc.WeekType+"周("+sc.StartWeek+"-"+sc.EndWeek+")";
						}
						else
						{
							s.d12.classname=Coursename;
						    s.d12.path=sc.Address;
						    s.d12.zhou=sc.WeekType+"周("+sc.StartWeek+"-"+sc.EndWeek+")";							
						}
					break;
				    case 3:
					
						if(s.d34.classname!=null&&!s.d34.classname.equals(""))
						{
							s.d341.classname=Coursename;
							s.d341.path=sc.Address;
							s.d341.zhou=sc.WeekType+"周("+sc.StartWeek+"-"+sc.EndWeek+")";
						}
						else
						{
							s.d34.classname=Coursename;
						    s.d34.path=sc.Address;
						    s.d34.zhou=sc.WeekType+"周("+sc.StartWeek+"-"+sc.EndWeek+")";						
					    }
					break;
				case 5:
					
					if(s.d56.classname!=null&&!s.d56.classname.equals(""))
					{
						s.d561.classname=Coursename;
						s.d561.path=sc.Address;
						s.d561.zhou=sc.WeekType+"周("+sc.StartWeek+"-"+sc.EndWeek+")";
					}
					else
					{
						s.d56.classname=Coursename;
					    s.d56.path=sc.Address;
					    s.d56.zhou=sc.WeekType+"周("+sc.StartWeek+"-"+sc.EndWeek+")";					
				     }
					break;
			    case 7:
								
					if(s.d78.classname!=null&&!s.d78.classname.equals(""))
					{
						s.d781.classname=Coursename;
						s.d781.path=sc.Address;
						s.d781.zhou=sc.WeekType+"周("+sc.StartWeek+"-"+sc.EndWeek+")";
					}
					else
					{
						s.d78.classname=Coursename;
					    s.d78.path=sc.Address;
					    s.d78.zhou=sc.WeekType+"周("+sc.StartWeek+"-"+sc.EndWeek+")";					
				    }
					break;
			case 9:
								
					if(s.d91.classname!=null&&!s.d91.classname.equals(""))
					{
						s.d911.classname=Coursename;
						s.d911.path=sc.Address;
						s.d911.zhou=sc.WeekType+"周("+sc.StartWeek+"-"+sc.EndWeek+")";
					}
					else
					{
						s.d91.classname=Coursename;
					    s.d91.path=sc.Address;
					    s.d91.zhou=sc.WeekType+"周("+sc.StartWeek+"-"+sc.EndWeek+")";					
			        }
					break;
					default:
						break;
				
				   }
				}
		    }
		    
		return scheduleList;
	}
}
