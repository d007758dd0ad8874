/*
 * Builds one HTTP GET address from a numeric request type and its arguments, fetches it, and
 * collects the reply text for getOutput. The constructors only store the arguments and, for types
 * 4, 111, 5 and 7, pick a receipt type code from a stored setting. All network work happens in
 * fetch. It follows redirects by reopening the address the server names and classifies the final
 * status through isRedirect and isServerError, both of which also update responseCode. It then
 * appends any error message and the response body to output before closing the stream and
 * connection.
 */
package org.quateto;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * output is never cleared, so calling fetch twice on one instance leaves both results joined in
 * getOutput.
 */
public final class OrderHttpRequest {

    /**
     * Response text of the current connection. It is emptied when a redirect is followed and after
     * it has been copied into output.
     */
    private StringBuffer body = new StringBuffer();

    private String date;

    private int page;

    private String extra;

    private String receipt;

    /**
     * Result returned by getOutput: an IOException message, if one occurred, followed by the
     * response body.
     */
    private StringBuffer output = new StringBuffer();

    private Connection connection;

    private HttpConnection httpConnection;

    private InputStream inputStream;

    /**
     * Last status read by isRedirect, isServerError or fetch. It stays -1 until a status has been
     * read.
     */
    private int responseCode = -1;


    private int requestType;
    /**
     * Value of the type query parameter. It is filled only for request types 4, 111, 5 and 7, so
     * type 55, which also sends it, gets this empty default.
     */
    private String type = "";
    private LoginConfig config = new LoginConfig();
    /**
     * Raw text read from receiptTypeRms. It stays empty if the store cannot be opened, and an
     * empty setting selects TIT3.
     */
    private String setting = "";

    public OrderHttpRequest(int requestType, String date, String extra, int page, String receipt) {
        this.page = page;
        this.requestType = requestType;
        this.date = date;
        this.extra = extra;
        this.receipt = receipt;

        // Only these four types send a type parameter that depends on the stored receipt setting.
        if (this.requestType == 4 || this.requestType == 111 || this.requestType == 5 || this.requestType == 7) {

            if (LoginForm2.receiptTypeRms.open()) {
                setting = LoginForm2.receiptTypeRms.read();
                LoginForm2.receiptTypeRms.close();
            }

            // The setting holds the index chosen in SettingsForm mode 3, whose choices are V5.1,
            // V4.2 and V2.0. "1" gives TIT2, "2" gives an empty type, and "0", empty or anything
            // else gives TIT3.
            if (setting.equals("1")) {
                type = "TIT2";
            } else if (setting.equals("2")) {
                type = "";
            } else {
                type = "TIT3";
            }


        }
    }

    /**
     * Sent as the default parameter by request type 23 only. The five-argument constructor leaves
     * it null.
     */
    private String defaultValue;

    /**
     * Same as the five-argument constructor, plus the default value that type 23 requests send.
     */
    public OrderHttpRequest(int requestType, String date, String extra, int page, String receipt, String defaultValue) {
        this.page = page;
        this.requestType = requestType;
        this.date = date;
        this.extra = extra;
        this.receipt = receipt;

        this.defaultValue = defaultValue;

        if (this.requestType == 4 || this.requestType == 111 || this.requestType == 5 || this.requestType == 7) {

            if (LoginForm2.receiptTypeRms.open()) {
                setting = LoginForm2.receiptTypeRms.read();
                LoginForm2.receiptTypeRms.close();
            }

            if (setting.equals("1")) {
                type = "TIT2";
            } else if (setting.equals("2")) {
                type = "";
            } else {
                type = "TIT3";
            }


        }
    }

    /**
     * Opens the address for requestType and reads the whole body one byte at a time. While the
     * status is a redirect, it repeats on the target address. IOExceptions are caught, and their
     * message becomes part of output instead of being thrown; the result is read back with
     * getOutput.
     */
    public final void fetch() {
        try {
            System.getProperty("phone.imei");
            // Null on the first pass, so the address comes from requestType. After a redirect it
            // holds the absolute target.
            String location = null;

            // While the server answers with a redirect, the address it names is requested next
            do {


                // A redirect target takes priority over every request type, so the follow-up goes
                // exactly to the address the server named.
                if (location != null) {
                    connection = Connector.open(location, Connector.READ_WRITE, true);
                } else if (requestType == 1) {
                    // Most addresses are LoginConfig.ipAddress, then LoginConfig.pendingInput,
                    // then a servlet name and query. The third Connector.open argument asks for
                    // timeout exceptions. Most branches print the address they open to the
                    // console.
                    connection = Connector.open(new StringBuffer().append(LoginConfig.ipAddress).append(LoginConfig.pendingInput).append("DrawResult").append("?date=").append(date).toString(), Connector.READ_WRITE, true);
                    System.out.println("------1----------------" + LoginConfig.ipAddress + LoginConfig.pendingInput + "DrawResult" + "?date=" + date);
                } else if (requestType == 2) {
                    connection = Connector.open(new StringBuffer().append(LoginConfig.ipAddress).append(LoginConfig.pendingInput).append("totOrder").append("?agent=").append(HttpFetcher.lastAgent).append("&date=").append(date).toString(), Connector.READ_WRITE, true);
                    System.out.println("------2----------------" + LoginConfig.ipAddress + LoginConfig.pendingInput + "totOrder" + "?agent=" + HttpFetcher.lastAgent + "&date=" + date);
                } else if (requestType == 3) {
                    connection = Connector.open(new StringBuffer().append(LoginConfig.ipAddress).append(LoginConfig.pendingInput).append("totOrder").append("?date=").append(date).toString(), Connector.READ_WRITE, true);
                    System.out.println("------3----------------" + LoginConfig.ipAddress + LoginConfig.pendingInput + "totOrder" + "?date=" + date);
                } else if (requestType == 9 || (requestType == 111 && date == "menuD")) {
                    connection = Connector.open(new StringBuffer().append(LoginConfig.ipAddress).append(LoginConfig.pendingInput).append("DelReceipt").append("?agent=").append(HttpFetcher.lastAgent).append("&Receipt=").append(extra.replace('#', '*')).toString(), Connector.READ_WRITE, true);
                    System.out.println("------9---111-------------" + LoginConfig.ipAddress + LoginConfig.pendingInput + "DelReceipt" + "?agent=" + HttpFetcher.lastAgent + "&Receipt=" + extra.replace('#', '*'));
                } else if (requestType == 4 || requestType == 111) {
                    // Pages through TodaysOrd for the given date, with the receipt type chosen by
                    // the constructor.
                    connection = Connector.open(new StringBuffer().append(LoginConfig.ipAddress).append(LoginConfig.pendingInput).append("TodaysOrd").append("?agent=").append(HttpFetcher.lastAgent).append("&date=").append(date).append("&page=").append(page).append("&type=").append(type).toString(), Connector.READ_WRITE, true);
                    System.out.println("------4--------111--------" + LoginConfig.ipAddress + LoginConfig.pendingInput + "TodaysOrd" + "?agent=" + HttpFetcher.lastAgent + "&date=" + date + "&page=" + page + "&type=" + type);
                } else if (requestType == 5 || requestType == 55) {
                    // Types 5 and 55 send the literal date value // rather than the date argument,
                    // which is ignored here.
                    connection = Connector.open(new StringBuffer().append(LoginConfig.ipAddress).append(LoginConfig.pendingInput).append("TodaysOrd").append("?agent=").append(HttpFetcher.lastAgent).append("&date=//&page=").append(page).append("&type=").append(type).toString(), Connector.READ_WRITE, true);

                    System.out.println("------5---55-------------" + LoginConfig.ipAddress + LoginConfig.pendingInput + "TodaysOrd" + "?agent=" + HttpFetcher.lastAgent + "&date=//&page=" + page + "&type=" + type);
                } else if (requestType == 6) {
                    connection = Connector.open(new StringBuffer().append(LoginConfig.ipAddress).append(LoginConfig.pendingInput).append("Banlist").toString(), Connector.READ_WRITE, true);
                    System.out.println("------6----------------" + LoginConfig.ipAddress + LoginConfig.pendingInput + "Banlist");
                } else if (requestType == 7) {//METHOD GET HTTP
                    // Type 7 passes the date argument as the flag parameter instead of as date.
                    connection = Connector.open(new StringBuffer().append(LoginConfig.ipAddress).append(LoginConfig.pendingInput).append("TodaysOrd").append("?agent=").append(HttpFetcher.lastAgent).append("&flag=").append(date).append("&page=").append(page).append("&type=").append(type).toString(), Connector.READ_WRITE, true);
                    System.out.println("------7----------------" + LoginConfig.ipAddress + LoginConfig.pendingInput + "TodaysOrd" + "?agent=" + HttpFetcher.lastAgent + "&flag=" + date + "&page=" + page + "&type=" + type);
                } else if (requestType == 8) {
                    // Types 8 and 11 go to a fixed host rather than LoginConfig.ipAddress. Type 8
                    // sends date as version and extra as flag; type 11 sends only extra as flag.
                    connection = Connector.open(new StringBuffer().append("http://server.example:8301/AUTH/down?version=").append(date).append("&Jv=Walix&flag=").append(extra).toString(), Connector.READ_WRITE, true);
                    System.out.println("------8-----------------" + "http://server.example:8301/AUTH/down" + "?version=" + date + "&Jv=Walix&flag=" + extra);
                } else if (requestType == 10) {
                    connection = Connector.open(new StringBuffer().append(LoginConfig.ipAddress).append(LoginConfig.pendingInput).append("totOrder").append("?agent=").append(HttpFetcher.lastAgent).append("&week=Y").toString(), Connector.READ_WRITE, true);
                    System.out.println("------10----------------" + LoginConfig.ipAddress + LoginConfig.pendingInput + "totOrder" + "?agent=" + HttpFetcher.lastAgent + "&week=Y");
                } else if (requestType == 11) {
                    connection = Connector.open(new StringBuffer().append("http://server.example:8301/AUTH/version").append("?flag=").append(extra).toString(), Connector.READ_WRITE, true);
                } else if (requestType == 12) {//METHOD GET HTTP
                    // Sends the trimmed LoginTask.tid, date, extra as currTimes, and receipt.
                    // Receipt is read by this request type only.
                    connection = Connector.open(new StringBuffer().append(LoginConfig.ipAddress).append(LoginConfig.pendingInput).append("ReBuyServlet").append("?agent=").append(HttpFetcher.lastAgent).append("&TID=").append(LoginTask.tid.trim()).append("&Date=").append(date).append("&currTimes=").append(extra).append("&Receipt=").append(receipt).toString(), Connector.READ_WRITE, true);
                    System.out.println("------12----------------" + LoginConfig.ipAddress + LoginConfig.pendingInput + "ReBuyServlet" + "?agent=" + HttpFetcher.lastAgent + "&TID=" + LoginTask.tid.trim() + "&Date=" + date + "&currTimes=" + extra + "&Receipt=" + receipt);
                } else if (requestType == 22) {//METHOD GET HTTP
                    // An empty extra asks totOrder for one date, like type 2. Otherwise date and
                    // extra are sent as the fDate to tDate range.
                    if (extra.equals("")) {
                        connection = Connector.open(new StringBuffer().append(LoginConfig.ipAddress).append(LoginConfig.pendingInput).append("totOrder").append("?agent=").append(HttpFetcher.lastAgent).append("&date=").append(date).toString(), Connector.READ_WRITE, true);
                    } else {
                        connection = Connector.open(new StringBuffer().append(LoginConfig.ipAddress).append(LoginConfig.pendingInput).append("OrderStaisServlet").append("?agent=").append(HttpFetcher.lastAgent).append("&fDate=").append(date).append("&tDate=").append(extra).toString(), Connector.READ_WRITE, true);
                    }
                } else if (requestType == 13) {
                    //page & date
                    connection = Connector.open(new StringBuffer().append(LoginConfig.ipAddress).append(LoginConfig.pendingInput).append("DelReceipt").append("?agent=").append(HttpFetcher.lastAgent).append("&delsech=Y&date=").append(date).append("&page=").append(page).toString(), Connector.READ_WRITE, true);
                    System.out.println("------13----------------" + LoginConfig.ipAddress + LoginConfig.pendingInput + "DelReceipt" + "?agent=" + HttpFetcher.lastAgent + "&delsech=Y&date=" + date + "&page=" + page);
                } else if (requestType == 23) {
                    // Only type 23 reads defaultValue, so it has to be built with the six-argument
                    // constructor.
                    connection = Connector.open(new StringBuffer().append(LoginConfig.ipAddress).append(LoginConfig.pendingInput).append("history").append("?agent=").append(HttpFetcher.lastAgent).append("&date=").append(date).append("&default=").append(defaultValue).append("&page=").append(page).toString(), Connector.READ_WRITE, true);
                    System.out.println("------23----------------" + LoginConfig.ipAddress + LoginConfig.pendingInput + "history" + "?agent=" + HttpFetcher.lastAgent + "&date=" + date + "&default=" + defaultValue + "&page=" + page);


                }


                // Any requestType not handled above leaves connection unset on the first pass, so
                // callers must pass one of the listed codes.
                httpConnection = (HttpConnection) this.connection;
                httpConnection.setRequestMethod("GET");
                // The body is read before any status check, so an error page is appended to body
                // along with the rest; a redirect's body is dropped below.
                inputStream = httpConnection.openInputStream();
                // Each byte becomes one char with the same value, 0 to 255, with no charset
                // decoding. For example, the two UTF-8 bytes of one accented letter become two
                // chars.
                int ch;
                while ((ch = inputStream.read()) != -1) {
                    body.append((char) ch);
                }
                // The loop stops when the status is not a redirect, or a redirect names no
                // location. A location starting with "/" is on the same host and port.
                location = httpConnection.getHeaderField("location");
                // isRedirect also stores the status in responseCode. If reading the status fails,
                // isRedirect returns false and the loop ends here.
                if (!isRedirect() || location == null) {
                    break;
                }
                if (location.startsWith("/")) {
                    location = "http://" + httpConnection.getHost() + ":" + httpConnection.getPort() + location;
                }
                // The redirect's own body, stream and connection are discarded before the next
                // pass, so body ends up holding only the final reply.
                body.delete(0, body.length());
                inputStream.close();
                connection.close();
            } while (true);
            // isServerError rereads the status. For 500, 501, 502, 504 or 505, or if the status
            // cannot be read, the connection is closed here and the status is not logged, but the
            // body read above still goes to output.
            if (isServerError()) {
                connection.close();
            } else {
                // The switch only logs the status, and output does not depend on it. Unlisted
                // codes, such as 401, just end the log line.
                responseCode = httpConnection.getResponseCode();
                System.out.print("Response code : ");
                switch (responseCode) {
                    case HttpConnection.HTTP_ACCEPTED:
                        System.out.println("HTTP_ACCEPTED");
                        break;
                    case HttpConnection.HTTP_BAD_REQUEST:
                        System.out.println("HTTP_BAD_REQUEST");
                        break;

                    case HttpConnection.HTTP_FORBIDDEN:
                        System.out.println("HTTP_BAD_FORBIDDEN");
                        break;

                    case HttpConnection.HTTP_BAD_GATEWAY:
                        System.out.println("HTTP_BAD_GATEWAY");
                        break;

                    case HttpConnection.HTTP_BAD_METHOD:
                        System.out.println("HTTP_BAD_METHOD");
                        break;

                    case HttpConnection.HTTP_CONFLICT:
                        System.out.println("HTTP_CONFLICT");
                        break;
                    case HttpConnection.HTTP_CREATED:
                        System.out.println("HTTP_CREATED");
                        break;


                    case HttpConnection.HTTP_GATEWAY_TIMEOUT:
                        System.out.println("HTTP_GATEWAY_TIMEOUT");
                        break;

                    case HttpConnection.HTTP_GONE:
                        System.out.println("HTTP_GONE");
                        break;

                    case HttpConnection.HTTP_NO_CONTENT:
                        System.out.println("HTTP_NO_CONTENT");
                        break;

                    case HttpConnection.HTTP_NOT_ACCEPTABLE:
                        System.out.println("HTTP_NOT_ACCEPTABLE");
                        break;

                    case HttpConnection.HTTP_NOT_FOUND:
                        System.out.println("HTTP_NOT_FOUND");
                        break;

                    case HttpConnection.HTTP_OK:
                        System.out.println("HTTP_OK");
                        break;

                    case HttpConnection.HTTP_PROXY_AUTH:
                        System.out.println("HTTP_PROXY_AUTH");
                        break;

                    case HttpConnection.HTTP_UNAVAILABLE:
                        System.out.println("HTTP_UNAVAILABLE");
                        break;

                    case HttpConnection.HTTP_VERSION:
                        System.out.println("HTTP_VERSION");
                        break;
                    default:
                        System.out.println();
                }

            }
        } catch (IOException e) {
            // The message is placed ahead of whatever body was read. For example, a failure with
            // message M after reading abc gives output Mabc.
            this.output.append(e.getMessage());
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
        // httpConnection is null only when no connection was ever opened on this instance.
        // Otherwise the body read so far, full or partial, is added even after an error.
        if (this.httpConnection != null) {
            this.output.append(this.body);
            // Emptying body keeps a later fetch from copying this reply again.
            this.body = this.body.delete(0, this.body.length());
        }

        System.out.println(this.output.toString());
        try {
            // Closing is attempted even after an error. The fields are nulled so a later fetch
            // starts with no leftover stream or connection.
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (connection != null) {
                connection.close();
                connection = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports 301, 302 or 307 as a redirect; other statuses are not followed. A failure to read
     * the status counts as no redirect, which ends the redirect loop in fetch.
     */
    private boolean isRedirect() {
        boolean isRedirect = false;
        try {
            responseCode = httpConnection.getResponseCode();
            if (responseCode == HttpConnection.HTTP_TEMP_REDIRECT ||
                    responseCode == HttpConnection.HTTP_MOVED_PERM ||
                    responseCode == HttpConnection.HTTP_MOVED_TEMP) {
                isRedirect = true;
            }
        } catch (IOException e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
        return isRedirect;
    }

    /**
     * Treats 500, 501, 502, 504 and 505 as server errors, and also any failure to read the status,
     * so fetch then skips its status log. 503 is not among them and is logged by fetch instead.
     */
    private boolean isServerError() {
        boolean serverError = false;
        try {
            responseCode = httpConnection.getResponseCode();
            if (responseCode == HttpConnection.HTTP_NOT_IMPLEMENTED ||
                    responseCode == HttpConnection.HTTP_VERSION ||
                    responseCode == HttpConnection.HTTP_INTERNAL_ERROR ||
                    responseCode == HttpConnection.HTTP_GATEWAY_TIMEOUT ||
                    responseCode == HttpConnection.HTTP_BAD_GATEWAY) {
                serverError = true;
            }
        } catch (IOException e) {
            serverError = true;
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
        return serverError;
    }

    /**
     * Returns the text collected by fetch, which is empty before fetch runs.
     */
    public final String getOutput() {
        return output.toString();
    }


}
