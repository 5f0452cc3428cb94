// Stand-in for the fitness band: a Bluetooth LE device with the Nordic UART service, on Robolectric's Bluetooth shadows.
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import com.solravel.promossmartband.BLE.SmartBandService;
import com.solravel.promossmartband.BLE.UartService;
import com.solravel.promossmartband.Event.BLE_UartCmdEvent;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The band as the phone meets it: it advertises its name, accepts the app's GATT link and its
 * service discovery, hears each line the app writes to RX and keeps the arguments of each command,
 * and answers the data request with the lines the app parses (SmartBandService documents them),
 * notified on TX. Its activity is what the run gives it. It talks on the main looper. It takes a
 * firmware or resources file in chunks, checks that the whole file arrived and restarts with it,
 * then reports the firmware's version (version.txt in its zip) as its firmware line.
 */
public class Band {
    private static final int RSSI = -40;

    public final String name;
    private final String address;
    private String firmware;
    /** Every line the app wrote, in order. */
    public final List<String> received = new ArrayList<>();
    /** Command id to the arguments it last carried, e.g. 16 to "1,2024,05,15,08,30,00". */
    public final Map<Integer, String> settings = new HashMap<>();
    /** The phone's notices it shows, by their id, each as "<type> <text>". */
    public final Map<Integer, String> notices = new LinkedHashMap<>();
    /** Each file it took whole, by kind (SmartBandService.UPDATE_*). */
    public final Map<Integer, byte[]> files = new HashMap<>();
    /** Leaves after taking this many chunks (of all files): drops the link and refuses it while away. */
    public int leaveAfter = -1;
    public volatile boolean away;
    private final ByteArrayOutputStream file = new ByteArrayOutputStream();
    private int chunks;

    private final List<int[]> records = new ArrayList<>();
    private final List<int[]> readings = new ArrayList<>();
    private final BluetoothDevice device;
    private final Handler air = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic tx;

    /** A band called "BLE-Band" + its firmware version, e.g. BLE-Band4.10. */
    public Band(String address, String firmware) {
        this.address = address;
        this.firmware = firmware;
        name = "BLE-Band" + firmware;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** An activity record: date yyMMdd, time HHmmss, distance in m, status as DeviceRawModel.STATUS_*, 255 = no reading. */
    public void record(int date, int time, int steps, int distance, int kcal, int status, int heartRate, int spo2) {
        records.add(new int[]{date, time, steps, distance, kcal, status, heartRate, spo2});
    }

    /** A fatigue and stress reading at date yyMMdd, time HHmm. */
    public void reading(int date, int time, int fatigue, int stress) {
        readings.add(new int[]{date, time, fatigue, stress});
    }

    /** Advertises once to the phone's running LE scans (and to those started later). */
    public void advertise() {
        byte[] text = name.getBytes(UTF_8);
        byte[] adv = new byte[5 + text.length];
        adv[0] = 2; adv[1] = 1; adv[2] = 6; adv[3] = (byte) (text.length + 1); adv[4] = 9;
        System.arraycopy(text, 0, adv, 5, text.length);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(adv), RSSI, 0);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ScanCallback scan : new ArrayList<>(scanner.getScanCallbacks())) scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) scan.onLeScan(device, RSSI, adv);
    }

    /** Notifies one line to the app exactly as given. */
    public void send(String line) {
        byte[] value = line.getBytes(UTF_8);
        tx.setValue(value);
        app.onCharacteristicChanged(gatt, tx, value);
    }

    /** Asks the phone to ring, as the band's "find the phone" does. */
    public void findPhone() {
        sendLine("A," + BLE_UartCmdEvent.CMD_FIND_PHONE);
    }

    private void accept(BluetoothGatt gatt) {
        final ShadowBluetoothGatt link = shadowOf(gatt);
        BluetoothGattService uart = new BluetoothGattService(UartService.RX_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(UartService.RX_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        tx = new BluetoothGattCharacteristic(UartService.TX_CHAR_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        tx.addDescriptor(new BluetoothGattDescriptor(UartService.CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        uart.addCharacteristic(rx);
        uart.addCharacteristic(tx);
        link.addDiscoverableService(uart);
        link.allowCharacteristicNotification(tx);
        final BluetoothGattCallback phone = link.getGattCallback();
        // The band hears what reaches the phone's callback: the app's writes to RX.
        link.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                if (away) phone.onConnectionStateChange(g, 133, BluetoothProfile.STATE_DISCONNECTED);
                else phone.onConnectionStateChange(g, status, state);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                phone.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                phone.onCharacteristicWrite(g, characteristic, status);
                hear(new String(characteristic.getValue(), UTF_8));
            }
        });
        this.gatt = gatt;
        app = phone;
        air.post(() -> link.notifyConnection(address));
    }

    /** "S,<id>,<args>*E" */
    private void hear(String line) {
        received.add(line);
        String[] command = line.substring(0, line.indexOf('*')).split(",", 3);
        int id = Integer.parseInt(command[1]);
        settings.put(id, command.length > 2 ? command[2] : "");
        if (id == SmartBandService.CMD_ID_SYNC) air.post(this::sendData);
        String[] notice = settings.get(id).split(",");
        if (id == SmartBandService.CMD_ID_NOTICE_ADD)
            notices.put(Integer.valueOf(notice[0]), notice[1] + " " + new String(Base64.getDecoder().decode(notice[2]), UTF_8));
        if (id == SmartBandService.CMD_ID_NOTICE_REMOVE) notices.remove(Integer.valueOf(notice[0]));
        if (id == SmartBandService.CMD_ID_UPDATE_START) file.reset();
        else if (id == SmartBandService.CMD_ID_UPDATE_DATA) {
            String[] chunk = command[2].split(",");
            if (Integer.parseInt(chunk[0]) == file.size())
                for (int i = 0; i < chunk[1].length(); i += 2) file.write(Integer.parseInt(chunk[1].substring(i, i + 2), 16));
            if (++chunks == leaveAfter) {
                away = true;
                shadowOf(gatt).notifyDisconnection(address);
            }
        } else if (id == SmartBandService.CMD_ID_UPDATE_END) install();
    }

    /** Takes the file when its size and CRC-32 are those the start announced, and restarts: the link drops until the phone connects again. */
    private void install() {
        String[] start = settings.get(SmartBandService.CMD_ID_UPDATE_START).split(",");
        CRC32 crc = new CRC32();
        crc.update(file.toByteArray());
        if (file.size() != Integer.parseInt(start[1]) || crc.getValue() != Long.parseLong(start[2])) return;
        files.put(Integer.parseInt(start[0]), file.toByteArray());
        if (Integer.parseInt(start[0]) == SmartBandService.UPDATE_FIRMWARE) firmware = version(file.toByteArray());
        shadowOf(gatt).notifyDisconnection(address);
    }

    /** The version a firmware zip names in its version.txt, e.g. "V4.10" as 4.10. */
    private static String version(byte[] zip) {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; )
                if (entry.getName().equals("version.txt")) return new Scanner(in, "UTF-8").next().replaceFirst("^V", "");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return null;
    }

    /** Its records, readings, the end of records, today's activity (today by the time the app set) and its firmware. */
    private void sendData() {
        String[] time = settings.getOrDefault(SmartBandService.CMD_ID_TIME, "0,2000,01,01").split(",");
        int today = Integer.parseInt(time[1].substring(2) + time[2] + time[3]);
        int steps = 0, distance = 0, kcal = 0, heartRate = 255, spo2 = 255;
        for (int[] r : records) {
            sendLine(String.format("A,144,%06d,%06d,%d,0,%d,%d,0,0,0,%d,0,%d,%d", r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7]));
            if (r[0] != today) continue;
            steps += r[2]; distance += r[3]; kcal += r[4]; heartRate = r[6]; spo2 = r[7];
        }
        for (int[] r : readings) sendLine(String.format("A,164,%06d,%04d,%d,%d", r[0], r[1], r[2], r[3]));
        sendLine("A,145");
        sendLine(String.format("A,146,%d,%d,%d,%d,%d", steps, distance, kcal, heartRate, spo2));
        sendLine("A,148," + firmware);
    }

    /** A line closed by its checksum, the XOR of its characters in hex. */
    private void sendLine(String line) {
        int sum = 0;
        for (char c : line.toCharArray()) sum ^= c;
        send(String.format("%s*%02X", line, sum));
    }
}
