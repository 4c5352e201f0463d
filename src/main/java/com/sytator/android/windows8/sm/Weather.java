/*
 * Downloads a weather web page, scans it line by line for the current-report block, cuts the icon
 * source, description and temperature out of the HTML by string search, and saves them through the
 * given preferences editor, which is committed only when the block is found.
 */
package com.sytator.android.windows8.sm;

import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;

public class Weather {

    public static void getWeather(SharedPreferences.Editor lockEd) throws Exception {

        try {
            String webUrl = "https://www.worldweatheronline.com/v2/weather.aspx?q=";
            URL url = new URL(webUrl);
            URLConnection con = url.openConnection();
            con.setRequestProperty("Content-Type","text/xml");
            con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/50.0.2661.11 Safari/537.36");
            // ISO-8859-1 maps each byte to one character, so decoding never fails on unexpected
            // bytes.
            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(),Charset.forName("ISO-8859-1")));
            String inputLine;

            String textPattern = "Current weather report</h3>";
            String imgPattern = "img_w\"><img src=";
            String tempPattern = "temperature";

            while ((inputLine = br.readLine()) != null) {
                if(inputLine.indexOf(textPattern) != -1) {
                    // Reading continues past the heading until a line holds the image marker; if
                    // the stream ends first, inputLine becomes null and the resulting exception is
                    // handled by the catch below.
                    while(inputLine.indexOf(imgPattern) == -1) {
                        inputLine = br.readLine();
                    }
                    String weatherImg;
                    String weatherDescription;
                    String weatherText;

                    // skip the pattern and the opening quote of the src attribute
                    int beginIdx = inputLine.indexOf(imgPattern) + imgPattern.length() + 1;
                    String imgStr = inputLine.substring(beginIdx);
                    int endIdx = imgStr.indexOf("\"");
                    weatherImg = imgStr.substring(0,endIdx);

                    // The description and temperature are searched for after the image source on
                    // the same line, so all three values must share that one line of HTML.
                    beginIdx = imgStr.indexOf("report_text light_text\">") + "report_text light_text\">".length();
                    String descStr = imgStr.substring(beginIdx);
                    endIdx = descStr.indexOf("</");
                    weatherDescription = descStr.substring(0,endIdx);

                    // skip the pattern and the two characters closing its attribute
                    beginIdx = descStr.indexOf(tempPattern) + tempPattern.length() + 2;
                    weatherText = descStr.substring(beginIdx);
                    endIdx = weatherText.indexOf("</");
                    weatherText = weatherText.substring(0,endIdx);
                    // For example, "21 &deg;C" becomes "21°C".
                    weatherText = weatherText.replaceAll(" &deg;","\u00b0");

                    // The text is stored as temperature then description, for example "21°C -
                    // Sunny".
                    lockEd.putString("WEATHER_TXT", weatherText + " - " + weatherDescription);
                    lockEd.putString("WEATHER_IMG", weatherImg);
                    lockEd.commit();
                    // Only the first report block is used; the rest of the page is not read.
                    break;
                }
            }
        } catch(Exception e ) {
            System.out.println(e);
            e.printStackTrace();
        }
    }
}
