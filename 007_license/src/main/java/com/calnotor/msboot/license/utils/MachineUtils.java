/*
 * Walks every network interface and writes each hardware address as upper-case hex pairs joined by
 * dashes. Interfaces with no address are skipped. A SocketException raised while listing gives an
 * empty list; one raised partway through the loop returns the addresses collected so far.
 */
package com.calnotor.msboot.license.utils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 机器信息工具
 */
public class MachineUtils {

    /**
     * 本机网卡的 mac 地址, 大写并以 - 分隔, 如 0A-1B-2C-3D-4E-5F
     */
    public static List<String> listMac() {
        List<String> macList = new ArrayList<>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                // Null or empty, as for an interface with no hardware address; skipping it avoids
                // adding an empty string.
                if (address == null || address.length == 0) {
                    continue;
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : address) {
                    // The dash goes only before the second and later pairs. %02X pads and treats
                    // the byte as unsigned: 10 gives "0A" and -1 gives "FF".
                    mac.append(mac.length() == 0 ? "" : "-").append(String.format("%02X", b));
                }
                macList.add(mac.toString());
            }
        } catch (SocketException e) {
            // 取不到网卡时返回空列表
        }
        return macList;
    }
}
