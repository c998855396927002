// Stand-in for the StartApp SDK's NTP client: one SNTP (RFC 4330) request over UDP.
package com.startapp.networkTest.time;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class NtpClient {

    /**
     * Seconds from 1900-01-01, where NTP time starts, to 1970-01-01.
     */
    private static final long SECONDS_1900_TO_1970 = 2208988800L;
    private long ntpTime;

    /**
     * Sends a 48-byte client request (version 4, mode 3) to host on port 123 and keeps the
     * transmit timestamp of the answer; false when no answer comes within timeoutMs or anything
     * else fails.
     */
    public boolean requestTime(String host, int timeoutMs) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeoutMs);
            byte[] buffer = new byte[48];
            buffer[0] = (4 << 3) | 3;
            socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), 123));
            socket.receive(new DatagramPacket(buffer, buffer.length));
            // Transmit timestamp: 32-bit seconds at byte 40, 32-bit fraction at byte 44.
            ntpTime = (read32(buffer, 40) - SECONDS_1900_TO_1970) * 1000 + read32(buffer, 44) * 1000 / 0x100000000L;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The server time in milliseconds since 1970 from the last successful request.
     */
    public long getNtpTime() {
        return ntpTime;
    }

    private static long read32(byte[] b, int offset) {
        return (b[offset] & 0xffL) << 24 | (b[offset + 1] & 0xffL) << 16 | (b[offset + 2] & 0xffL) << 8 | (b[offset + 3] & 0xffL);
    }
}
