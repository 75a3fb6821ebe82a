/*
 * Holds one server entry: display text, address, latency and speed test endpoints, map coordinates
 * and traffic counters. Its live state is kept in a ServerSessionDto that the entry owns: the
 * started flag, score, speed, stability, sent and received bytes, and the tcp, tls and header
 * latencies are all reached through it. update copies another entry's static description, while
 * updateSession merges fresh session data into the same session object. getScoreComparator orders
 * servers by started state and score. loadIcon turns the country into a flag image, getLocation
 * turns the city into a map point, and updateByQueryMap applies key/value pairs.
 */
package com.alrilor.android.model;

import android.content.Context;
import android.graphics.PointF;
import android.widget.ImageView;

import com.alrilor.android.model.base.BaseApiDto;
import com.alrilor.android.util.Logger;
import com.squareup.picasso.Picasso;

import java.util.Comparator;
import java.util.Map;

public class CloudServerDto extends BaseApiDto {
    private static Logger logger = Logger.getLogger(CloudServerDto.class);
    /**
     * These keys are compared ignoring case by updateByQueryMap, which handles NAME, ICON_NAME,
     * DESCRIPTION, LONGITUDE and LATITUDE but not CAPTION or SERVER_TYPE.
     */
    public static final String NAME = "name";
    public static final String CAPTION = "caption";
    public static final String ICON_NAME = "icon";
    public static final String DESCRIPTION = "description";
    public static final String SERVER_TYPE = "server_type";
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";

    private String name;
    private String caption;
    private String icon;
    private String description;

    private String host;
    private String ip;
    private int port;
    private String server_type;
    private String cluster_sid;


    /**
     * Final and created with the object, so the session is never null and updateSession merges
     * into it instead of replacing it.
     */
    protected final ServerSessionDto serverSession = new ServerSessionDto();

    private float longitude;
    private float latitude;

    private String speed_host;
    private String speed_scheme;
    private int speed_port;
    private String speed_context;
    private String latency_host;
    private String latency_scheme;
    private int latency_port;
    private String latency_context;
    private String latency_path;
    private String speed_path;
    private String speed_query;
    private int speed_size;

    private String sponsor;
    private String sponsor_url;
    private String icon_url;
    private String city;
    private String country;
    private int priority;
    private boolean primary;
    private boolean hidden;
    private boolean speedtest;
    private boolean fake;

    /**
     * Latest counter values passed to updateUploadDownload.
     */
    private long totalUploaded;
    private long totalDownloaded;

    /**
     * Totals saved just before a report whose download counter is lower than the stored one; other
     * reports leave them unchanged.
     */
    private long preUploaded;
    private long preDownloaded;


    /**
     * Map point cached by getLocation after the first successful city lookup.
     */
    private PointF location;

    // when the counters went backwards, keep the previous totals before overwriting them
    public void updateUploadDownload(long uploaded, long downloaded) {
        // Only the download counter decides which branch runs. With a stored total of 500, a
        // report of 120 first saves 500 and the current upload total into the pre fields and then
        // stores 120. A report of 600 simply overwrites. The upload value is stored as given in
        // both branches.
        if (downloaded >= getTotalDownloaded()) {
            setTotalDownloaded(downloaded);
            setTotalUploaded(uploaded);
        } else {
            setPreDownloaded(getTotalDownloaded());
            setPreUploaded(getTotalUploaded());
            setTotalDownloaded(downloaded);
            setTotalUploaded(uploaded);
        }

    }

    /**
     * Returns the session object here; subclasses override it with their own settings type, as
     * H2ServerDto does.
     */
    public Object getServerSettingDto() {
        return serverSession;
    }

    /**
     * The server id and the view tag are both the local id from the base class.
     */
    public String getServerId() {
        return this.getLocalId();
    }

    /**
     * Looks up the exact code key, such as "US", in Country.nameMap, with no trimming and no case
     * change. It returns the flag drawable id, or 0 when the code is not a key, including null.
     */
    public static int getIcon(String countryName) {
        if (Country.nameMap.containsKey(countryName)) {
            return Country.nameMap.get(countryName).getFlagRes();
        }
        return 0;
    }


    public void loadIcon(Context ctx, ImageView iv) {


        String icon = this.getIcon();
        // An icon that is null, blank or does not start with "http" after trimming falls back to
        // the country flag. If the country is null or not a key in the map, the image view is left
        // as it was.
        if (icon == null || icon.trim().equals("") || !(icon.trim().startsWith("http"))) {
            if (this.getCountry() != null && Country.nameMap.containsKey(this.getCountry())) {
                Country c = Country.nameMap.get(this.getCountry());
                Picasso.with(ctx).load(c.getFlagRes()).into(iv);
            }
            return;
        }

        if (icon.trim().startsWith("http")) {
            Picasso.with(ctx).load(icon).into(iv);
        }

    }

    /**
     * Started servers sort before stopped ones, and within each group a higher score comes first.
     * Two scores both below 0.01 count as equal. For example, started servers scored 0.8 as o1 and
     * 0.5 as o2 give -1, and a stopped server scored 0.9 still sorts after a started one scored
     * 0.1.
     */
    public static Comparator<CloudServerDto> getScoreComparator() {
        return new Comparator<CloudServerDto>() {
            @Override
            public int compare(CloudServerDto o1, CloudServerDto o2) {

                if (o1.isStarted() && !o2.isStarted()) {
                    return -1;
                }
                if (!o1.isStarted() && !o2.isStarted()) {
                    // A score under 0.01 on only one side still takes part in the numeric
                    // comparison: 0.005 as o1 against 0.3 as o2 returns 1.
                    if (o2.getScore() < 0.01 && o1.getScore() < 0.01) {
                        return 0;
                    }
                    if (o2.getScore() > o1.getScore()) {
                        return 1;
                    } else if (o2.getScore() < o1.getScore()) {
                        return -1;
                    }
                }

                if (!o1.isStarted() && o2.isStarted()) {
                    return 1;
                }
                if (o1.isStarted() && o2.isStarted()) {
                    if (o2.getScore() < 0.01 && o1.getScore() < 0.01) {
                        return 0;
                    }
                    if (o2.getScore() > o1.getScore()) {
                        return 1;
                    } else if (o2.getScore() < o1.getScore()) {
                        return -1;
                    }

                }


                return 0;
            }
        };
    }

    /**
     * Copies the descriptive, test endpoint and cluster fields from other. Host, ip, port, server
     * type, caption, coordinates, traffic counters, cached location and session are left as they
     * are.
     */
    public void update(CloudServerDto other) {
        setName(other.getName());
        setIcon(other.getIcon());
        setIcon_url(other.getIcon_url());
        setDescription(other.getDescription());
        setSponsor(other.getSponsor());
        setSponsor_url(other.getSponsor_url());
        setCity(other.getCity());
        setCountry(other.getCountry());
        setPriority(other.getPriority());
        setPrimary(other.isPrimary());
        setHidden(other.isHidden());
        setSpeedtest(other.isSpeedtest());
        setFake(other.isFake());
        // latency test related
        setLatency_host(other.getLatency_host());
        setLatency_scheme(other.getLatency_scheme());
        setLatency_port(other.getLatency_port());
        setLatency_context(other.getLatency_context());
        setLatency_path(other.getLatency_path());

        // speed test related
        setSpeed_host(other.getSpeed_host());
        setSpeed_port(other.getSpeed_port());
        setSpeed_scheme(other.getSpeed_scheme());
        setSpeed_context(other.getSpeed_context());
        setSpeed_path(other.getSpeed_path());
        setSpeed_query(other.getSpeed_query());
        setSpeed_size(other.getSpeed_size());
        setCluster_sid(other.getCluster_sid());
    }

    /**
     * Merges into the existing session object, so references to it held elsewhere stay current.
     */
    public void updateSession(ServerSessionDto serverSessionDto) {
        this.serverSession.update(serverSessionDto);
    }

    public String genSettingString() {
        return null;
    }

    public void fromSettingString(String jsonString) {

    }


    public String getViewTag() {
        return this.getLocalId();
    }


    /**
     * Once a point is cached it is returned for any mapSize. Otherwise the city is looked up
     * through CityDto and the computed point is cached. Null is returned, and nothing is cached,
     * when the city is null or unknown, so the lookup runs again on the next call.
     */
    public PointF getLocation(float mapSize) {

        if (location != null) {
            return location;
        }

        if (this.getCity() != null) {

            CityDto city = CityDto.getCity(this.getCity());

            if (city != null) {
                location = city.getCityPoint(mapSize);
                return location;
            }

        }


        return null;
    }

    /**
     * Keys match ignoring case, so "Name" and "NAME" both set the name. Other keys are skipped,
     * and a null map does nothing. Longitude and latitude go through Float.parseFloat, which
     * throws on non-numeric text or a null value; keys handled before that point stay applied.
     */
    public void updateByQueryMap(Map<String, String> map) {
        if (map != null) {
            for (String key : map.keySet()) {
                if (key.equalsIgnoreCase(NAME)) {
                    setName(map.get(key));
                }
                if (key.equalsIgnoreCase(ICON_NAME)) {
                    setIcon(map.get(key));
                }
                if (key.equalsIgnoreCase(DESCRIPTION)) {
                    setDescription(map.get(key));
                }
                if (key.equalsIgnoreCase(LONGITUDE)) {
                    setLongitude(Float.parseFloat(map.get(key)));
                }
                if (key.equalsIgnoreCase(LATITUDE)) {
                    setLatitude(Float.parseFloat(map.get(key)));
                }
            }
        }
    }

    /**
     * Only servers with no cluster sid may be removed or stopped by hand; canStopManually uses the
     * same test.
     */
    public boolean canRemoveManually() {
        return this.getCluster_sid() == null;
    }

    public boolean canStopManually() {
        return this.getCluster_sid() == null;
    }

    /**
     * Parses a port given as text. On any parse failure, including null, the current port is kept.
     */
    public void setPort(String portStr) {
        try {
            int p = Integer.parseInt(portStr);
            this.setPort(p);
        } catch (Exception ex) {

        }
    }

    /**
     * Stability is stored in the session, like the other live values.
     */
    public void setStability(float stability) {
        this.getServerSession().setStability(stability);
    }

    // ~ getters and setters
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public String getIp() {
        return ip;
    }

    public String getServer_type() {
        return server_type;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setServer_type(String server_type) {
        this.server_type = server_type;
    }


    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public void setHost(String host) {
        this.host = host;
    }


    public void setPort(int port) {
        this.port = port;
    }

    public long getTotalUploaded() {
        return totalUploaded;
    }

    public void setTotalUploaded(long totalUploaded) {
        this.totalUploaded = totalUploaded;
    }

    public long getTotalDownloaded() {
        return totalDownloaded;
    }

    public void setTotalDownloaded(long totalDownloaded) {
        this.totalDownloaded = totalDownloaded;
    }

    public boolean isStarted() {
        return serverSession.isStarted();
    }

    /**
     * The session stores the inverse as a down flag, so setStarted(true) sets down to false.
     */
    public void setStarted(boolean isStarted) {
        serverSession.setDown(!isStarted);
    }

    public float getScore() {
        return serverSession.getScore();
    }

    public long getSent() {
        return serverSession.getSent();
    }


    public long getRecv() {
        return serverSession.getRecv();
    }


    public float getSpeed() {
        return serverSession.getSpeed();
    }

    /**
     * Takes an int while getSpeed returns a float; both go through the session.
     */
    public void setSpeed(int speed) {
        serverSession.setSpeed(speed);
    }


    public ServerSessionDto getServerSession() {
        return serverSession;
    }


    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public String getSponsor_url() {
        return sponsor_url;
    }

    public void setSponsor_url(String sponsor_url) {
        this.sponsor_url = sponsor_url;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }


    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }


    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isSpeedtest() {
        return speedtest;
    }

    public void setSpeedtest(boolean speedtest) {
        this.speedtest = speedtest;
    }

    public boolean isFake() {
        return fake;
    }

    public void setFake(boolean fake) {
        this.fake = fake;
    }

    public String getLatency_host() {
        return latency_host;
    }

    public void setLatency_host(String latency_host) {
        this.latency_host = latency_host;
    }

    public String getLatency_scheme() {
        return latency_scheme;
    }

    public void setLatency_scheme(String latency_scheme) {
        this.latency_scheme = latency_scheme;
    }

    public int getLatency_port() {
        return latency_port;
    }

    public void setLatency_port(int latency_port) {
        this.latency_port = latency_port;
    }

    public String getLatency_context() {
        return latency_context;
    }

    public void setLatency_context(String latency_context) {
        this.latency_context = latency_context;
    }

    public String getSpeed_host() {
        return speed_host;
    }

    public void setSpeed_host(String speed_host) {
        this.speed_host = speed_host;
    }

    public String getSpeed_scheme() {
        return speed_scheme;
    }

    public void setSpeed_scheme(String speed_scheme) {
        this.speed_scheme = speed_scheme;
    }

    public int getSpeed_port() {
        return speed_port;
    }

    public void setSpeed_port(int speed_port) {
        this.speed_port = speed_port;
    }

    public String getSpeed_context() {
        return speed_context;
    }

    public void setSpeed_context(String speed_context) {
        this.speed_context = speed_context;
    }

    public String getCluster_sid() {
        return cluster_sid;
    }

    public void setCluster_sid(String cluster_sid) {
        this.cluster_sid = cluster_sid;
    }

    /**
     * A server added by hand has a name and no caption: its name is shown instead.
     */
    public String getCaption() {
        return caption != null ? caption : name;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getLatency_path() {
        return latency_path;
    }

    public void setLatency_path(String latency_path) {
        this.latency_path = latency_path;
    }

    public String getSpeed_path() {
        return speed_path;
    }

    public void setSpeed_path(String speed_path) {
        this.speed_path = speed_path;
    }

    public String getSpeed_query() {
        return speed_query;
    }

    public void setSpeed_query(String speed_query) {
        this.speed_query = speed_query;
    }

    public int getSpeed_size() {
        return speed_size;
    }

    public void setSpeed_size(int speed_size) {
        this.speed_size = speed_size;
    }

    public long getPreUploaded() {
        return preUploaded;
    }

    public void setPreUploaded(long preUploaded) {
        this.preUploaded = preUploaded;
    }

    public long getPreDownloaded() {
        return preDownloaded;
    }

    public void setPreDownloaded(long preDownloaded) {
        this.preDownloaded = preDownloaded;
    }

    public boolean isScore_up() {
        return serverSession.isScore_up();
    }

    public int getTcp_latency() {
        return serverSession.getTcp_latency();
    }

    public void setTcp_latency(int tcp_latency) {
        this.serverSession.setTcp_latency(tcp_latency);
    }

    public int getTls_latency() {
        return serverSession.getTls_latency();
    }

    public void setTls_latency(int tls_latency) {
        this.serverSession.setTls_latency(tls_latency);
    }

    public int getHeader_latency() {
        return serverSession.getHeader_latency();
    }

    public void setHeader_latency(int header_latency) {
        this.serverSession.setHeader_latency(header_latency);
    }

    public void setScore(float score) {
        this.getServerSession().setScore(score);
    }
}
