/*
 * Seeds the ping host store from a bundled JSON asset and exposes a single shared data source for
 * ping host records. setupSpeedTestServerDB lists the "server" asset folder and reads the matching
 * config file into one string. It parses that string as an array of PingHostDto and saves each
 * entry through the singleton. A stored preference can replace every entry's host and port before
 * the save, so all entries point at one endpoint.
 */
package com.alrilor.android.persistence;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.model.PingHostDto;
import com.alrilor.android.model.base.BaseApiDto;
import com.alrilor.android.persistence.base.BaseApiDataSource;
import com.alrilor.android.persistence.base.BaseEntity;
import com.alrilor.android.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

public class PingHostDataSource extends BaseApiDataSource<PingHostDao, PingHostDto, PingHostEntity> {

    private static Logger logger = Logger.getLogger(PingHostDataSource.class);

    private static PingHostDao          dao           = new PingHostDao();
    private static Class<? extends BaseApiDto> dtoClazz = PingHostDto.class;
    private static Class<? extends BaseEntity> entityClazz = PingHostEntity.class;
    /**
     * Declared after dao, dtoClazz and entityClazz on purpose, because static fields start up in
     * textual order and the constructor reads those three; moved above them, the singleton would
     * be wired with nulls.
     */
    private static PingHostDataSource _pingHostDataSource = new PingHostDataSource();

    private PingHostDataSource() {
        super();
        this.setDao(dao);
        this.setEntityClazz(entityClazz);
        this.setDtoClazz(dtoClazz);
    }

    public static PingHostDataSource getInstance() {
        return _pingHostDataSource;
    }

    /**
     * Needs a Context only for its AssetManager; any failure while listing or reading is logged
     * and leaves buffer null, in which case nothing is saved.
     */
    public static void setupSpeedTestServerDB(Context context) {
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        String buffer = null;

        try {
            files = assetManager.list("server");
        } catch (IOException e) {
            // When listing fails, files stays null and the loop below is skipped entirely.
            logger.e(e);
        }

        if (files != null)
            for (String filename : files) {
                // The match ignores case, so if more than one listed name matches, buffer holds
                // the content of the last one read.
                if (filename.equalsIgnoreCase("ping_test_servers.conf")) {
                    try {
                        InputStream in = assetManager.open("server/" + filename);
                        BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                        String str = "";
                        StringWriter sw = new StringWriter();

                        try {
                            // Lines are joined with no separator, so the JSON must not depend on
                            // line breaks; for example "[{...},\n{...}]" becomes "[{...},{...}]".
                            while ((str = br.readLine()) != null)
                                sw.write(str);
                            buffer = sw.toString();
                        } catch (IOException e) {
                            logger.e(e);
                        } finally {
                            // Both closes run even when reading fails; an IOException thrown by
                            // close itself is caught by the outer catch and logged.
                            sw.close();
                            br.close();
                        }
                    } catch (Exception e) {
                        logger.e(e);
                    }

                }
            }


        if (buffer != null) {
            PingHostDto[] pingHostDtoArray = new Gson().fromJson(buffer, PingHostDto[].class);
            PingHostDataSource pingHostDataSource = PingHostDataSource.getInstance();
            // A run points every host at one machine through pref maikr_ping_test_host ("host:port").
            String target = AlriLorApplication.PREF_UTIL.getString("maikr_ping_test_host");
            for (int i = 0; i < pingHostDtoArray.length; i++) {
                // target is read once before the loop; when it is null, each host and port is
                // saved exactly as parsed.
                if (target != null) {
                    pingHostDtoArray[i].setHost(target.substring(0, target.lastIndexOf(':')));
                    pingHostDtoArray[i].setPort(Integer.parseInt(target.substring(target.lastIndexOf(':') + 1)));
                }
                pingHostDataSource.save(pingHostDtoArray[i]);
            }

        }
    }
}
