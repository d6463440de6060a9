/*
 * Sends GET, POST and PUT requests with HttpURLConnection and parses the response body into a
 * JSONObject. Each method sets fixed timeouts and copies any entries of the optional headers
 * object onto the request. POST and PUT also write the JSON body as UTF-8 before reading the
 * status. Only 200 and 201 bodies are parsed; any other status, a body that is not a JSON object,
 * or any exception yields null after logging, so callers check for null instead of catching. Only
 * GET follows redirects, by hand and recursively.
 */
package com.qualaro.robin.network;

import com.qualaro.robin.kotlin.MyApplicationKt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpClient {

    // GET request - headers is a set of key-value pairs to be used as custom HTTP headers(optional)
    public static JSONObject getJson(String url) {
        // Delegates with null headers, so the custom-header loop is skipped.
        return getJsonWithHeaders(url, null);
    }

    public static JSONObject getJsonWithHeaders(String url, JSONObject headers) {
        JSONObject jObj = null;

        try {

            URL myURL = new URL(url);
            HttpURLConnection con = (HttpURLConnection) myURL.openConnection();

            con.setRequestMethod("GET");
            // Connect timeout is 30000 ms; the read timeout of 2000000 ms allows about 33 minutes
            // for each blocking read.
            con.setConnectTimeout(30000);
            // Automatic redirects are off, so 301 and 302 responses reach the branch below, which
            // repeats the request with the same custom headers.
            con.setInstanceFollowRedirects(false);
            con.setReadTimeout(2000000);

            if (headers != null) {
                try {
                    // An empty headers object makes names() return null; the resulting exception
                    // is logged below and the request goes on without custom headers, keeping any
                    // keys already set before a failure.
                    for (int i = 0; i < headers.names().length(); i++) {
                        String key = headers.names().get(i).toString();
                        con.setRequestProperty(key, headers.getString(key));
                    }
                } catch (Exception e) {
                    MyApplicationKt.logException(e, true);
                    e.printStackTrace();
                }
            }

            con.connect();

            // getResponseCode sends the request if needed and blocks until the status line
            // arrives.
            int status = con.getResponseCode();

            if (status == 200 || status == 201) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String line;

                // readLine strips line breaks, so lines are joined with no separator; for JSON
                // this is harmless because newlines may only appear between tokens as whitespace.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                reader.close();

                try {
                    // A body that is a JSON array or not JSON throws here; it is logged and jObj
                    // stays null.
                    jObj = new JSONObject(sb.toString());
                } catch (JSONException e) {
                    MyApplicationKt.logException(e, true);
                }

            } else if (status == HttpURLConnection.HTTP_MOVED_TEMP
                    || status == HttpURLConnection.HTTP_NOT_MODIFIED
                    || status == HttpURLConnection.HTTP_MOVED_PERM) {

                try {

                    // The target comes from the Location header and the same method is called
                    // again with the original headers; a missing Location throws, is logged, and
                    // the result stays null.
                    url = con.getHeaderFields().get("Location").get(0);
                    jObj = getJsonWithHeaders(url, headers);
                } catch (Exception e) {
                    MyApplicationKt.logException(e, true);
                    e.printStackTrace();
                }
            }

        } catch (MalformedURLException e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();
        } catch (ProtocolException e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();
        } catch (IOException e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();
        } catch (Exception e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();
        }

        return jObj;
    }

    // POST request - headers is a set of key-value pairs to be used as custom HTTP headers
    public static JSONObject postJson(String url, JSONObject json) {
        // Delegates with null headers, so only the two fixed headers are sent.
        return postJsonWithHeaders(url, null, json);
    }

    public static JSONObject postJsonWithHeaders(String url, JSONObject headers, JSONObject json) {
        JSONObject jObj = null;

        try {

            URL myURL = null;

            try {
                // On a malformed URL myURL stays null, so openConnection below throws, the outer
                // catch logs it, and the method returns null.
                myURL = new URL(url);
            } catch (MalformedURLException e) {
                MyApplicationKt.logException(e, true);
                e.printStackTrace();
            }

            HttpURLConnection con = (HttpURLConnection) myURL.openConnection();

            con.setRequestProperty("Accept-Encoding", "");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestMethod("POST");
            con.setConnectTimeout(30000);
            con.setReadTimeout(2000000);
            con.setDoInput(true);
            con.setDoOutput(true);

            if (headers != null) {
                try {
                    for (int i = 0; i < headers.names().length(); i++) {
                        String key = headers.names().get(i).toString();
                        con.setRequestProperty(key, headers.getString(key));
                    }
                } catch (Exception e) {
                    MyApplicationKt.logException(e, true);
                    e.printStackTrace();
                }
            }

            // getOutputStream opens the connection, so the body is sent before the status is read;
            // the later connect call has no further effect on an already connected instance.
            OutputStream os = con.getOutputStream();
            // json must be non-null; its string form is sent as UTF-8, and a null json throws, is
            // logged and gives null.
            os.write(json.toString().getBytes("UTF-8"));
            os.close();

            con.connect();

            int status = con.getResponseCode();

            // There is no redirect branch here, so any status other than 200 or 201 returns null.
            if (status == 200 || status == 201) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String line;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                reader.close();
                try {
                    jObj = new JSONObject(sb.toString());
                } catch (JSONException e) {
                    MyApplicationKt.logException(e, true);
                }
            }

        } catch (ProtocolException e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();
        } catch (IOException e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();
        } catch (Exception e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();
        }

        return jObj;
    }

    // PUT request - headers is a set of key-value pairs to be used as custom HTTP headers
    public static JSONObject putJsonWithHeaders(String url, JSONObject headers, JSONObject json) {
        JSONObject jObj = null;

        try {

            URL myURL = null;

            try {
                myURL = new URL(url);
            } catch (MalformedURLException e) {
                MyApplicationKt.logException(e, true);
                e.printStackTrace();
            }

            HttpURLConnection con = (HttpURLConnection) myURL.openConnection();

            con.setRequestProperty("Accept-Encoding", "");
            con.setRequestProperty("Content-Type", "application/json");
            // Only the request method differs from postJsonWithHeaders; header copying, body
            // writing and status handling are the same.
            con.setRequestMethod("PUT");
            con.setConnectTimeout(30000);
            con.setReadTimeout(2000000);
            con.setDoInput(true);
            con.setDoOutput(true);

            if (headers != null) {
                try {
                    for (int i = 0; i < headers.names().length(); i++) {
                        String key = headers.names().get(i).toString();
                        con.setRequestProperty(key, headers.getString(key));
                    }
                } catch (Exception e) {
                    MyApplicationKt.logException(e, true);
                    e.printStackTrace();
                }
            }

            OutputStream os = con.getOutputStream();
            os.write(json.toString().getBytes("UTF-8"));
            os.close();

            con.connect();

            int status = con.getResponseCode();

            // As with POST, a status other than 200 or 201 leaves jObj null.
            if (status == 200 || status == 201) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String line;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                reader.close();
                try {
                    jObj = new JSONObject(sb.toString());
                } catch (JSONException e) {
                    MyApplicationKt.logException(e, true);
                }
            }

        } catch (ProtocolException e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();
        } catch (IOException e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();
        } catch (Exception e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();
        }

        return jObj;
    }

}
