/*
 * Builds an HTML carousel page of upcoming device calendar events, with at most seven counted
 * events. getCalender queries the calendar events provider, skips events whose end has passed, and
 * moves already-started recurring events to a next occurrence based on the rrule text. For weekly
 * rules it gets a day offset from getNextWeeklyEvent. Each surviving event becomes one escaped
 * slide appended after the page prefix in data, and the page is closed with Windows8Util's script
 * and HTML endings.
 */
package com.sytator.android.windows8;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Calender {

   /**
    * Prefix of the rrule part that getNextWeeklyEvent scans for weekday codes.
    */
   private static final String BYDAY = "BYDAY";

   /**
    * Returns the whole page as one string; a query with no rows yields a single Error slide
    * instead of event slides.
    */
   public static String getCalender(WIndows8 context, SharedPreferences sp)
            throws Exception {

       // Starts from the prefix, which opens the carousel and its slides container; the closing
       // tags appended at the end must match the divs opened there.
       StringBuffer sb = new StringBuffer(data);

       // sdf formats the full start as weekday, year, month, day and time, while sdf1 gives only
       // the end's time of day, so a slide reads like "start date and time - end time".
       SimpleDateFormat sdf = new SimpleDateFormat("EEE, yyyy MMM d, h:mm a");
       SimpleDateFormat sdf1 = new SimpleDateFormat("h:mm a");

       // ccal and cdt both hold "now"; ccal supplies calendar fields for shifting recurring
       // events, cdt is used for the before/after comparisons.
       final Calendar ccal = Calendar.getInstance();
       ccal.setTimeInMillis(System.currentTimeMillis());

       Date cdt = new Date(System.currentTimeMillis());

       Uri l_eventUri;
       // API level 8 and later use the com.android.calendar authority; older levels use the
       // calendar authority.
       if (Build.VERSION.SDK_INT >= 8) {
           l_eventUri = Uri.parse("content://com.android.calendar/events");
       } else {
           l_eventUri = Uri.parse("content://calendar/events");
       }

       String[] l_projection = new String[] {
               "title",
               "dtstart",
               "dtend",
               "description",
               "eventLocation",
               "rrule",
               "duration"
       };
       // Rows arrive with the latest start first, so the seven-event cap is applied in that order.
       Cursor l_managedCursor = context.managedQuery(l_eventUri, l_projection, null, null, "dtstart DESC, dtend DESC");

       if (l_managedCursor.moveToFirst()) {
           int l_cnt = 0;
           // Column indices are looked up once, in projection order, and reused for every row.
           int l_colTitle = l_managedCursor.getColumnIndex(l_projection[0]);
           int l_colBegin = l_managedCursor.getColumnIndex(l_projection[1]);
           int l_colEnd = l_managedCursor.getColumnIndex(l_projection[2]);
           int l_colDesc = l_managedCursor.getColumnIndex(l_projection[3]);
           int l_colWhere = l_managedCursor.getColumnIndex(l_projection[4]);
           int l_colRdate = l_managedCursor.getColumnIndex(l_projection[5]);
           int l_colDuration = l_managedCursor.getColumnIndex(l_projection[6]);

           do {
               String l_title = l_managedCursor.getString(l_colTitle);
               String l_desc = l_managedCursor.getString(l_colDesc);
               String l_begin = l_managedCursor.getString(l_colBegin);
               String l_end = l_managedCursor.getString(l_colEnd);
               String l_where = l_managedCursor.getString(l_colWhere);
               String l_rdate = l_managedCursor.getString(l_colRdate);
               String l_duration = l_managedCursor.getString(l_colDuration);

               try {
                   // dtstart is epoch milliseconds; a null or non-numeric value throws here and
                   // the row is skipped by the outer catch.
                   Date sdt = new Date(Long.parseLong(l_begin));

                   Date edt;
                   try {
                       edt = new Date(Long.parseLong(l_end));
                   } catch(Exception e) {
                       // With no parsable end, the end is taken as 20 seconds from now, so the
                       // event counts as not yet ended.
                       edt = new Date(System.currentTimeMillis() + 20000);
                   }
                   
                   // l_cnt counts every event not yet ended, stops the loop at seven, and numbers
                   // the slide ids.
                   if(edt.after(cdt)) {
                       l_cnt++;
                       // For a started event, the start is copied into the current year and then
                       // moved by the rule; a null rrule makes indexOf throw, and the outer catch
                       // drops the row.
                       if(cdt.after(sdt)) {
                            // move a recurring event to its next occurrence
                            Calendar scal = Calendar.getInstance();
                            scal.setTimeInMillis(Long.parseLong(l_begin));
                            scal.set(Calendar.YEAR, ccal.get(Calendar.YEAR));

                            // Daily: today at the event's time, or tomorrow if that has passed;
                            // e.g. start 09:00 with now 10:00 gives tomorrow 09:00. A day past
                            // month end rolls into the next month.
                            if(l_rdate.indexOf("DAILY") != -1) {
                                scal.set(Calendar.MONTH, ccal.get(Calendar.MONTH));
                                scal.set(Calendar.DATE, ccal.get(Calendar.DATE));
                                Date sdt1 = new Date(scal.getTimeInMillis());
                                if(cdt.after(sdt1)) {
                                    scal.set(Calendar.DATE, ccal.get(Calendar.DATE)+1);
                                }
                            } else if(l_rdate.indexOf("MONTHLY") != -1) {
                                scal.set(Calendar.MONTH, ccal.get(Calendar.MONTH));
                                Date sdt1 = new Date(scal.getTimeInMillis());
                                if(cdt.after(sdt1)) {
                                    scal.set(Calendar.MONTH, ccal.get(Calendar.MONTH)+1);
                                }
                            } else if(l_rdate.indexOf("WEEKLY") != -1) {
                                scal.set(Calendar.MONTH, ccal.get(Calendar.MONTH));
                                scal.set(Calendar.DATE, ccal.get(Calendar.DATE)+getNextWeeklyEvent(ccal, l_rdate));
                                Date sdt1 = new Date(scal.getTimeInMillis());
                                if(cdt.after(sdt1)) {
                                    scal.set(Calendar.DATE, ccal.get(Calendar.DATE)+7);
                                }
                            } else if(l_rdate.indexOf("YEARLY") != -1) {
                                sdt = new Date(scal.getTimeInMillis());
                                if(cdt.after(sdt)) {
                                    scal.set(Calendar.YEAR, ccal.get(Calendar.YEAR)+1);
                                }
                            }
                            // Rules matching none of the branches keep only the move into the
                            // current year.
                            sdt = new Date(scal.getTimeInMillis());
                       }
                       // Only events whose (possibly moved) start is now or later get a slide,
                       // though l_cnt already counted them.
                       if(!cdt.after(sdt)) {
                            sb.append(" <div class=\"slide image\" id=\"slide" + l_cnt + "\" > <font size='+1' color='white'> ").append(htmlText(l_title));

                            try {
                                // An unparsable end throws here and the catch writes the start
                                // without an end time.
                                String edts = sdf1.format(new Date(Long.parseLong(l_end)));
                                sb.append(" </font><br/> <font color='white'> ").append(sdf.format(sdt)).append(" - ").append(edts).append(" <br /> \n");
                            } catch(Exception e)
                            {
                                sb.append(" </font><br/> <font color='white'> ").append(sdf.format(sdt)).append(" <br /> \n");
                            }
                                
                            // Null description and location become empty, otherwise
                            // StringBuffer.append would write the text "null".
                            if(l_desc == null)
                                l_desc = "";
                            sb.append(htmlText(l_desc)).append(" <br /> \n");
                            if(l_where == null)
                                l_where = "";
                            sb.append(htmlText(l_where)).append(" <br /> \n");

                            sb.append(" </font> </div> ");
                       }
                   }
               } catch(Exception e) {
                   e.printStackTrace();
               }

           } while (l_managedCursor.moveToNext() && l_cnt < 7);
       } else {
           sb.append(" <div class=\"slide image\" id=\"slide1\" > <font size='+1' color='white'> Error");
           sb.append(" </font><br/> <font size='+1' color='white'> There are no up coming events in your calendar...<br /> </div> \n");
       }

       // Closes the divs opened in data before the shared script and HTML endings.
       sb.append( "  </div></div> </div> </div> </div> </div> \n").append(Windows8Util.SCRIPT_END).append(Windows8Util.HTML_END);

      return sb.toString() ;
   }

   /**
    * Escapes HTML special characters with TextUtils.htmlEncode; null passes through unchanged.
    */
   private static String htmlText(String s) {
       return s == null ? null : TextUtils.htmlEncode(s);
   }

   /**
    * Returns 0 to 6 days from today's weekday to the first weekday listed in BYDAY, using Calendar
    * numbering Sunday=1 to Saturday=7. Example: "BYDAY=WE,FR" on a Monday gives 4-2=2; "BYDAY=MO"
    * on a Friday gives 2-6=-4, plus 7 is 3. Without BYDAY, Sunday is assumed.
    */
   private static int getNextWeeklyEvent(Calendar ccal, String l_rdate) {
       int day = 1;

       String[] datas = l_rdate.split(";");
       for (String data : datas) {
           if(data.startsWith(BYDAY)) {
               // Skips "BYDAY=" (prefix plus one character) and keeps only the first listed day; a
               // later BYDAY part would overwrite it.
               String[] data1 = data.substring(BYDAY.length()+1,data.length()).split(",");
               if(data1[0].equals("SU")) {
                   day = 1;
               } else if(data1[0].equals("MO")) {
                   day = 2;
               } else if(data1[0].equals("TU")) {
                   day = 3;
               } else if(data1[0].equals("WE")) {
                   day = 4;
               } else if(data1[0].equals("TH")) {
                   day = 5;
               } else if(data1[0].equals("FR")) {
                   day = 6;
               } else if(data1[0].equals("SA")) {
                   day = 7;
               }
           }
       }

       // days from today until the event's weekday
       day = day - ccal.get(Calendar.DAY_OF_WEEK);
       if(day < 0) {
           day = day + 7;
       }

       return day;
   }

   /**
    * Page prefix with a fading carousel that changes slides every 6000 ms; getCalender appends
    * slides right after it.
    */
   static final String data = "<html> <head> \n  <link href=\"file:///android_asset/jscss/modern.css\" rel=\"stylesheet\"> \n  <link href=\"file:///android_asset/jscss/site.css\" rel=\"stylesheet\" type=\"text/css\"> \n  </head> <body bgcolor='#3B5998' class=\"modern-ui\" onload=\"prettyPrint()\"> \n  <div> <div style=\"background-color:#3B5998;text-align:left\"> <div style=\"width:100%;height:100%;background-color:#3B5998;text-align:left\" class=\"carousel\"  data-role=\"carousel\" data-param-effect=\"fade\" data-param-direction=\"left\" data-param-period=\"6000\" data-param-duration=\"2000\" data-param-markers=\"off\"> <div class=\"slides\"> \n " ;
}
