// Stand-in: the camera SDK's P2P tunnel, which opens a loopback port per device. No tunnel runs
// here: a port number is handed out while the in-memory camera is online, and the device transport
// (DeviceCommandImpl) accepts commands only on the port handed out for that device.
package com.taltalia.publico.utils;

import com.taltalia.core.InMemoryCamera;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class NetworkPortUtil {
    private static final AtomicInteger NEXT_PORT = new AtomicInteger(40000);
    private static final Map<String, Integer> DATA_PORTS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> CGI_PORTS = new ConcurrentHashMap<>();

    /**
     * The loopback port of the device's data tunnel, or null while it cannot be opened.
     */
    public static Integer getDevicePort(String umid, boolean p2pOnline) {
        return open(DATA_PORTS, umid);
    }

    public static Integer getDevCgiPort(String umid, boolean p2pOnline) {
        return open(CGI_PORTS, umid);
    }

    private static Integer open(Map<String, Integer> ports, String umid) {
        InMemoryCamera camera = InMemoryCamera.get(umid);
        if (camera == null || !camera.online) {
            ports.remove(umid);
            return null;
        }
        return ports.computeIfAbsent(umid, key -> NEXT_PORT.getAndIncrement());
    }

    /**
     * True when port is the open tunnel of umid.
     */
    public static boolean isOpen(String umid, int port) {
        Integer data = DATA_PORTS.get(umid);
        Integer cgi = CGI_PORTS.get(umid);
        return (data != null && data == port) || (cgi != null && cgi == port);
    }

    public static void resetPort(String umid) {
        deletePort(umid);
        deleteCgiPort(umid);
    }

    public static void deletePort(String umid) {
        DATA_PORTS.remove(umid);
    }

    public static void deleteCgiPort(String umid) {
        CGI_PORTS.remove(umid);
    }
}
