/*
 * Gathers network diagnostics for the device: its own non-loopback address, its public IPv4
 * address taken from web pages, a first-line text fetch, name resolution, and ping and traceroute
 * runs as child processes. One shared instance comes from getInstance, and the methods keep no
 * state between calls. The HTTP lookups read only the first line of a 200 response and pull IPv4
 * text out with the regex patterns. Errors come back as "" or null rather than as exceptions, so
 * callers must check for both. The HTTP and command methods block until the network or the child
 * process finishes.
 */
package com.bradevio.network;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CLNetworkManager {

    /**
     * Matches a dotted IPv4 address whose four parts each run from 0 to 255. For example, 250
     * matches through 25[0-5], 199 through [01]?\d\d?, and 7 through the same branch with both
     * optional parts skipped. The pattern is not anchored, so find() can match inside a longer run
     * of digits.
     */
    public final static String IPFINDER = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";
    /**
     * Uses the same 0-255 rule, written as four explicit groups so that group(1) to group(4) hold
     * the parts. The pattern built inside getPublicNetIp has the same text.
     */
    public final static String IPFINDER2 = "(2[0-4]\\d|25[0-5]|[01]\\d\\d|\\d\\d|\\d)\\." +
            "(2[0-4]\\d|25[0-5]|[01]\\d\\d|\\d\\d|\\d)\\." +
            "(2[0-4]\\d|25[0-5]|[01]\\d\\d|\\d\\d|\\d)\\." +
            "(2[0-4]\\d|25[0-5]|[01]\\d\\d|\\d\\d|\\d)";

    /**
     * Private, so code outside this class can only get an instance through getInstance.
     */
    private CLNetworkManager() {

    }

    /**
     * Double-checked lazy creation: the unlocked check skips the lock once the instance exists.
     * The second check, inside the lock, stops two threads that both saw null from each creating
     * an instance.
     */
    public static CLNetworkManager getInstance() {
        if (sInstance == null) {
            synchronized (CLNetworkManager.class) {
                if (sInstance == null) {
                    sInstance = new CLNetworkManager();
                }
            }
        }

        return sInstance;
    }

    private static CLNetworkManager sInstance;

    public String getDNSAddress() {
        String DnsUrl = "https://xx.nstool.netease.com";

        try {
            URL url = new URL(DnsUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                String line = reader.readLine();
                while (line != null) {
                    String publicIpUrl = line.substring(line.indexOf("http"), line.indexOf("com") + 3);
                    try {
                        HttpURLConnection ipHttpUrlConnection = (HttpURLConnection) new URL(publicIpUrl).openConnection();
                        if (ipHttpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream ipInputStream = ipHttpUrlConnection.getInputStream();
                            BufferedReader ipReader = new BufferedReader(new InputStreamReader(ipInputStream, "utf-8"));
                            String ipLine = ipReader.readLine();
                            if (ipLine != null) {
                                String ip = null;
                                Pattern pattern = Pattern.compile(IPFINDER);
                                Matcher matcher = pattern.matcher(ipLine);
                                while (matcher.find()) {
                                    ip = matcher.group();
                                }
                                inputStream.close();
                                // Returns on the first readable reply line even when it held no
                                // address, so the remaining lines of the outer page are not tried.
                                return ip;
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    line = reader.readLine();
                }

            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return "";
    }

    /**
     * Walks every interface and its addresses in enumeration order and returns the first address
     * that is neither loopback nor link-local, prefixed with a fixed label. An IPv6 address that
     * passes both checks is returned as well. The result is null when no address qualifies or when
     * enumeration throws.
     */
    public String getLocalIpV4Address() {

        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress() && !addr.isLinkLocalAddress()) {
                        String sAddr = addr.getHostAddress();
                        return "内网IP：" + sAddr;
                    }
                }
            }

        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Tries the three URLs in list order and returns the last IPv4 match in the first line of the
     * first 200 reply that contains one. A non-200 status, an empty body, a line with no address
     * or an exception moves on to the next URL, and "" means all three failed.
     */
    public String getPublicNetIp() {

        List<String> getPublicNetIpUrl = new ArrayList<>();
        getPublicNetIpUrl.add("https://myip.ipip.net/");
        getPublicNetIpUrl.add("https://only-2660-112-17-80-218.nstool.netease.com/");
        getPublicNetIpUrl.add("https://pv.sohu.com/cityjson?ie=utf-8");
        for (String url : getPublicNetIpUrl) {

            try {
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                    String line = bufferedReader.readLine();
                    if (line != null) {
                        inputStream.close();
                        String regex = "(2[0-4]\\d|25[0-5]|[01]\\d\\d|\\d\\d|\\d)\\." +
                                "(2[0-4]\\d|25[0-5]|[01]\\d\\d|\\d\\d|\\d)\\." +
                                "(2[0-4]\\d|25[0-5]|[01]\\d\\d|\\d\\d|\\d)\\." +
                                "(2[0-4]\\d|25[0-5]|[01]\\d\\d|\\d\\d|\\d)";
                        String ip = null;
                        Pattern pattern = Pattern.compile(regex);
                        Matcher matcher = pattern.matcher(line);
                        // Alternation takes the first branch that lets the whole address match, so
                        // 255 goes through 25[0-5] and a lone 8 through \d. As with IPFINDER, the
                        // last match in the line is kept.
                        while (matcher.find()) {
                            ip = matcher.group();
                        }
                        inputStream.close();
                        if (ip != null) {
                            return ip;
                        }
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * Returns the first body line of a 200 reply unchanged, or null when the body is empty. An
     * empty url also gives null, while a non-200 reply or an exception gives "".
     */
    public String getVersion(String url) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                String versionName = reader.readLine();
                inputStream.close();

                return versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public String isAvailableByPing(String urlStr) {

        String ip;

        if (TextUtils.isEmpty(urlStr)) {
            return null;
        }

        ip = urlStr.contains("//") ? urlStr.substring(urlStr.indexOf("//") + 2, urlStr.length()) : urlStr;

        Runtime run = Runtime.getRuntime();
        Process proc = null;
        try {
            StringBuffer stringBuffer = new StringBuffer();
            proc = run.exec("ping -c 5 -W 3 " + ip);
            proc.waitFor();
            int status = proc.exitValue();
            if (status == 0) {

                InputStreamReader reader = new InputStreamReader(proc.getInputStream());
                BufferedReader buffReader = new BufferedReader(reader);

                String line;
                while ((line = buffReader.readLine()) != null) {
                    stringBuffer.append(line + '\n');
                }

                String s = stringBuffer.substring(stringBuffer.indexOf("---"), stringBuffer.length() - 1);
                if (s != null) {
                    return s;
                }

            } else {
                return null;
            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            // The finally block also runs after each return above, so the child process is always
            // destroyed. proc is null only when exec itself threw.
            if (proc != null) {

                proc.destroy();
            }
            run.gc();
        }
        return "";
    }

    /**
     * 解析主机的ip地址
     *
     * @param hostname 需要解析的主机名称
     * @return 主机的ip地址
     */
    public String parseHostGetIPAddress(String hostname) {

        String hostName;

        if (TextUtils.isEmpty(hostname)) {
            return null;
        }

        // Adding 2 skips the "//"; input without "//" is used whole.
        hostName = hostname.contains("//") ? hostname.substring(hostname.indexOf("//") + 2, hostname.length()) : hostname;

        try {
            InetAddress[] ips = InetAddress.getAllByName(hostName);
            if (ips != null && ips.length > 0) {

                String[] hostAddr = new String[ips.length];
                for (int i = 0; i < ips.length; i++) {
                    hostAddr[i] = ips[i].getHostAddress();

                }

                if (ips[0] != null) {
                    return ips[0].getHostAddress();
                }
            }

        } catch (UnknownHostException e) {

            e.printStackTrace();
        }

        return "";
    }

    /**
     * 执行 traceroute 命令行
     *
     * @return 命令输出，出错时为 null
     */
    public String traceRoute() {
        Runtime run = Runtime.getRuntime();
        Process proc = null;

        try {
            StringBuffer stringBuffer = new StringBuffer();
            // Always traces the same fixed host, passing 32 to traceroute unchanged. A non-zero
            // exit skips the reading step and returns "", so null comes only from an exception,
            // such as the command being absent.
            String[] cmd = {"traceroute", "www.baidu.com", "32"};
            proc = run.exec(cmd);
            proc.waitFor();
            int status = proc.exitValue();
            String line;
            if (status == 0) {
                InputStreamReader reader = new InputStreamReader(proc.getInputStream());
                BufferedReader buffReader = new BufferedReader(reader);

                while ((line = buffReader.readLine()) != null) {
                    stringBuffer.append(line + "\n");
                }
            }

            return stringBuffer.toString();
        } catch (Exception e) {
            // 抓取异常，返回null
            e.printStackTrace();
            return null;
        } finally {
            if (proc != null) {
                proc.destroy();
            }
            run.gc();
        }
    }

}
