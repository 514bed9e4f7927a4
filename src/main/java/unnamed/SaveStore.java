/*
 * Mirrors one record of the record store into the static arrays. load() reads record 1 into the
 * arrays or, if the store is empty, writes the current defaults as its first record. save() writes
 * the arrays back into record 1, and both methods close the store when done. Each slot is stored
 * in index order as three bytes then five UTF strings, so load() and save() must keep that order.
 * The getters hand out the live arrays, so changes made through them reach the store on the next
 * save().
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Singleton over one record store; all save data lives in static arrays shared by every caller,
 * one slot per index below Config.shopItemCount.
 */
public final class SaveStore {
    private String storeName;
    private static RecordStore store;
    private static SaveStore instance = null;

    /**
     * Sized when the class loads, from Config.shopItemCount at that moment.
     */
    private static byte[] smsCounts = new byte[Config.shopItemCount];
    private static byte[] unitPrices = new byte[Config.shopItemCount];
    private static byte[] sentCounts = new byte[Config.shopItemCount];

    private static String[] itemNames = new String[Config.shopItemCount];
    private static String[] destinations = new String[Config.shopItemCount];
    private static String[] contents = new String[Config.shopItemCount];
    private static String[] codes = new String[Config.shopItemCount];
    private static String[] serviceInfos = new String[Config.shopItemCount];

    /**
     * Runs once, through getInstance(), resetting the shared arrays to defaults.
     */
    private SaveStore(String storeName) {
        this.storeName = storeName;
        clearAll();
    }

    public static final SaveStore getInstance() {
        if (instance == null)
            instance = new SaveStore(Config.saveStoreName);
        return instance;
    }

    /**
     * Strings default to the text "null", not a null reference, so writeUTF() gets a string to
     * write.
     */
    private static void clearAll() {
        for (int i = 0; i < Config.shopItemCount; i++) {
            smsCounts[i] = 0;
            unitPrices[i] = 0;
            sentCounts[i] = 0;
            itemNames[i] = "null";
            destinations[i] = "null";
            contents[i] = "null";
            codes[i] = "null";
            serviceInfos[i] = "null";
        }
    }

    public final void load() {
        try {
            // Passing true creates the store if it does not exist yet.
            store = RecordStore.openRecordStore(storeName, true);
            if (store.getNumRecords() > 0) {
                // Record 1 is the record createRecord() added to the empty store.
                byte[] bytes = store.getRecord(1);
                DataInputStream stream = new DataInputStream(
                        new ByteArrayInputStream(bytes, 0, bytes.length));
                // A record holding fewer than shopItemCount slots ends in an exception caught
                // below. The slots read so far stay loaded and the rest keep their values.
                for (int i = 0; i < Config.shopItemCount; i++) {
                    smsCounts[i] = stream.readByte();
                    unitPrices[i] = stream.readByte();
                    sentCounts[i] = stream.readByte();

                    itemNames[i] = stream.readUTF();
                    destinations[i] = stream.readUTF();
                    contents[i] = stream.readUTF();
                    codes[i] = stream.readUTF();
                    serviceInfos[i] = stream.readUTF();
                }
            } else
                createRecord();
        } catch (Exception e) {
            System.out.println("读取记录的时候出现异常");
        } finally {
            close();
        }
    }

    public final void save() {
        try {
            store = RecordStore.openRecordStore(storeName, true);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            for (int i = 0; i < Config.shopItemCount; i++) {
                dos.writeByte(smsCounts[i]);
                dos.writeByte(unitPrices[i]);
                dos.writeByte(sentCounts[i]);

                dos.writeUTF(itemNames[i]);
                dos.writeUTF(destinations[i]);
                dos.writeUTF(contents[i]);
                dos.writeUTF(codes[i]);
                dos.writeUTF(serviceInfos[i]);
            }
            dos.flush();
            dos.close();
            byte[] bytes = bos.toByteArray();
            // setRecord() needs record 1 to exist, which load() ensures by creating it in an empty
            // store; otherwise the exception is printed and nothing is saved.
            store.setRecord(1, bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /** Closes the store that load() or save() opened, also when reading or writing it failed. */
    private static void close() {
        try {
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the store load() opened; in an empty store the added record gets id 1.
     */
    private static void createRecord() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            for (int i = 0; i < Config.shopItemCount; i++) {
                dos.writeByte(smsCounts[i]);
                dos.writeByte(unitPrices[i]);
                dos.writeByte(sentCounts[i]);

                dos.writeUTF(itemNames[i]);
                dos.writeUTF(destinations[i]);
                dos.writeUTF(contents[i]);
                dos.writeUTF(codes[i]);
                dos.writeUTF(serviceInfos[i]);
            }
            dos.flush();
            dos.close();
            byte[] bytes = bos.toByteArray();
            store.addRecord(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each getter returns the shared array itself, not a copy.
     */
    public static byte[] getSmsCounts() {
        return smsCounts;
    }

    public static byte[] getUnitPrices() {
        return unitPrices;
    }

    public static byte[] getSentCounts() {
        return sentCounts;
    }

    public static String[] getItemNames() {
        return itemNames;
    }

    public static String[] getDestinations() {
        return destinations;
    }

    public static String[] getContents() {
        return contents;
    }

    public static String[] getCodes() {
        return codes;
    }

    public static String[] getServiceInfos() {
        return serviceInfos;
    }

}
