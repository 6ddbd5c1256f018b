/*
 * Sends blocking HTTP GET and POST requests built from a parameter map and returns the response
 * body as text. Both methods join the entries as key=value pairs separated by '&' with no
 * URL-encoding; get appends them as a query string, and post writes them as the request body. A
 * non-200 status returns the status code as text, and a failure returns an empty string. Bodies
 * are decoded with the platform default charset.
 */
package com.cyrelio.sdk.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HttpURLConnectionUtil {
    /**
     * 向指定的Url发送get请求
     *
     * @param url
     * @param parameter 请求参数，格式为Map
     * @return 返回请求成功后的结果
     */
    public static String get(String url, Map parameter) {
        URL mURL;
        HttpURLConnection connection = null;
        StringBuilder dataResult = new StringBuilder();
        try {
            //参数转化
            StringBuilder tempParams = new StringBuilder();
            // Keys are cast to String and values must be non-null; a null map or value throws, and
            // get does not catch it.
            Set entrys = parameter.entrySet();
            for (Iterator iterator = entrys.iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                tempParams.append((String) entry.getKey());
                tempParams.append("=");
                tempParams.append(entry.getValue().toString());
                tempParams.append("&");
            }
            if (tempParams.length() > 0) {
                // Drops the trailing separator: {a=1, b=2} builds "a=1&b=2&" and ends as
                // "a=1&b=2", in the map's iteration order.
                tempParams.deleteCharAt(tempParams.lastIndexOf("&"));
            }
            // An empty map leaves the URL unchanged; otherwise "?a=1&b=2" is appended.
            String urlGet = url + (tempParams.length() > 0 ? "?" + tempParams.toString() : "");
            mURL = new URL(urlGet);
            //此处的urlConnection对象实际上是根据URL的请求协议(此处是http)生成的URLConnection类的子类HttpURLConnection
            connection = (HttpURLConnection) mURL.openConnection();
            //请求方式
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept", "application/json");  //设置接收数据的格式
            // getResponseCode sends the request; any status other than 200, including other 2xx
            // codes, is returned as its number in text, e.g. "404".
            if (connection.getResponseCode() != 200) return String.valueOf(connection.getResponseCode());
            InputStream inputStream = connection.getInputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            // Buffers the whole body in memory before converting it to a String.
            while ((len = inputStream.read(buffer)) != -1) {
                byteStream.write(buffer, 0, len);
            }
            dataResult.append(byteStream.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Empty when the URL is malformed or an IOException occurred before any data was appended.
        return dataResult.toString();
    }


    /**
     * 向指定的url发送post请求
     *
     * @param strUrl    url地址
     * @param parameter 发送的数据,以Map的方式出入
     * @return 返回请求成功后的结果
     */
    public static String post(String strUrl, Map parameter) {
        URL mURL;
        HttpURLConnection connection = null;
        StringBuilder dataResult = new StringBuilder();
        try {
            //参数转化
            StringBuilder tempParams = new StringBuilder();
            Set entrys = parameter.entrySet();
            for (Iterator iterator = entrys.iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                tempParams.append((String) entry.getKey());
                tempParams.append("=");
                tempParams.append(entry.getValue().toString());
                tempParams.append("&");
            }
            if (tempParams.length() > 0) {
                tempParams.deleteCharAt(tempParams.lastIndexOf("&"));
            }

            // Logs the full parameter map, values included.
            LogUtils.i("post param :" + parameter.toString());

            mURL = new URL(strUrl);
            //此处的urlConnection对象实际上是根据URL的请求协议(此处是http)生成的URLConnection类的子类HttpURLConnection
            connection = (HttpURLConnection) mURL.openConnection();

            //请求方式
            connection.setRequestMethod("POST");
            //设置是否从httpUrlConnection读入，默认情况下是true
            connection.setDoInput(true);
            //设置是否向httpUrlConnection输出
            connection.setDoOutput(true);
            //设置是否使用缓存
            connection.setUseCaches(false);

            //准备发送流数据
            PrintWriter printWriter = new PrintWriter(connection.getOutputStream());
            //发送
            printWriter.write(tempParams.toString());
            //flush输出流的缓冲
            printWriter.flush();

            // The body was flushed above, so this call completes the exchange; non-200 returns the
            // code as text, as in get.
            if (connection.getResponseCode() != 200) return String.valueOf(connection.getResponseCode());
            BufferedInputStream bufferedInputStream = new BufferedInputStream(connection.getInputStream());
            byte[] buffer = new byte[1024];
            int len = 0;
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            while ((len = bufferedInputStream.read(buffer)) != -1) {
                byteStream.write(buffer, 0, len);
            }
            dataResult.append(byteStream.toString());
            LogUtils.i("post dataResult: " + dataResult.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataResult.toString();
    }

}
