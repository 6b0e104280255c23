// Stand-in for the pay SDK's config store: the pay config is a text file that the last connect
// kept, one channel a line ("code|sortOrder|payId|name|recommendFlag|viewType", "#" lines are
// comments).
package com.changdupay.util;

import com.changdupay.protocol.base.PayConstants;
import com.changdupay.util.model.PayChannel;
import com.changdupay.util.model.PayChannelList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class PayManager {
    private static final PayManager INSTANCE = new PayManager();

    private volatile PayChannelList channelList;

    public static PayManager getInstance() {
        return INSTANCE;
    }

    /** Reads the config an earlier connect kept; false when there is none or it lists no channel. */
    public boolean loadLocalConfig() {
        return readConfig();
    }

    /** Reads the config the last connect fetched; the stand-in has one config for every pay id. */
    public boolean parseConfig(String payId) {
        return readConfig();
    }

    /** The channels of the last config read, or null before one was read. */
    public PayChannelList getPayChannelList(int type) {
        return type == PayConstants.CHANNEL_LIST_TYPE ? channelList : null;
    }

    /** Keeps the fetched config as the local one. */
    public void saveLocalConfig(InputStream in) throws IOException {
        Files.copy(in, configFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static File configFile() {
        return new File(PayContext.getContext().getFilesDir(), "pay_channels.txt");
    }

    private boolean readConfig() {
        PayChannelList list = new PayChannelList();
        try {
            for (String line : Files.readAllLines(configFile().toPath(), StandardCharsets.UTF_8)) {
                String[] row = line.split("\\|");
                if (line.startsWith("#") || row.length < 6) {
                    continue;
                }
                PayChannel channel = new PayChannel();
                channel.code = Integer.parseInt(row[0].trim());
                channel.sortOrder = Integer.parseInt(row[1].trim());
                channel.payId = row[2];
                channel.name = row[3];
                channel.recommendFlag = Integer.parseInt(row[4].trim());
                channel.viewType = Integer.parseInt(row[5].trim());
                list.channels.add(channel);
            }
        } catch (IOException e) {
            return false;
        }
        channelList = list;
        return !list.channels.isEmpty();
    }
}
