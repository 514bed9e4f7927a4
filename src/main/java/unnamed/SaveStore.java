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

    private static byte[] stateA = new byte[Config.shopItemCount];
    private static byte[] stateB = new byte[Config.shopItemCount];
    private static byte[] stateC = new byte[Config.shopItemCount];

    private static String[] nameA = new String[Config.shopItemCount];
    private static String[] nameB = new String[Config.shopItemCount];
    private static String[] nameC = new String[Config.shopItemCount];
    private static String[] nameD = new String[Config.shopItemCount];
    private static String[] nameE = new String[Config.shopItemCount];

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
     * Names default to the literal text "null", never a Java null, because writeUTF would throw on
     * a null string.
     */
    private static void clearAll() {
        for (int i = 0; i < Config.shopItemCount; i++) {
            stateA[i] = 0;
            stateB[i] = 0;
            stateC[i] = 0;
            nameA[i] = "null";
            nameB[i] = "null";
            nameC[i] = "null";
            nameD[i] = "null";
            nameE[i] = "null";
        }
    }

    /**
     * Reads record 1 field by field in the exact order save() writes it; the read and write loops
     * must change together or every later slot shifts.
     */
    public final void load() {
        try {
            store = RecordStore.openRecordStore(storeName, true);
            // An empty store gets a record built from the current arrays, so record 1 exists
            // before save() calls setRecord on it.
            if (store.getNumRecords() > 0) {
                byte[] bytes = store.getRecord(1);
                DataInputStream stream = new DataInputStream(
                        new ByteArrayInputStream(bytes, 0, bytes.length));
                for (int star = 0; star < Config.shopItemCount; star++) {
                    stateA[star] = stream.readByte();
                    stateB[star] = stream.readByte();
                    stateC[star] = stream.readByte();

                    nameA[star] = stream.readUTF();
                    nameB[star] = stream.readUTF();
                    nameC[star] = stream.readUTF();
                    nameD[star] = stream.readUTF();
                    nameE[star] = stream.readUTF();
                }
            } else
                createRecord();
        } catch (Exception e) {
            System.out.println("读取记录的时候出现异常");
        } finally {
            close();
        }
    }

    /**
     * Overwrites record 1 in place; the store must already hold that record, which load() ensures
     * on first run.
     */
    public final void save() {
        try {
            store = RecordStore.openRecordStore(storeName, true);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            for (int i = 0; i < Config.shopItemCount; i++) {
                dos.writeByte(stateA[i]);
                dos.writeByte(stateB[i]);
                dos.writeByte(stateC[i]);

                dos.writeUTF(nameA[i]);
                dos.writeUTF(nameB[i]);
                dos.writeUTF(nameC[i]);
                dos.writeUTF(nameD[i]);
                dos.writeUTF(nameE[i]);
            }
            dos.flush();
            dos.close();
            byte[] bytes = bos.toByteArray();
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
     * Expects store to be open; only load() calls this, before it closes the store.
     */
    private static void createRecord() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            for (int i = 0; i < Config.shopItemCount; i++) {
                dos.writeByte(stateA[i]);
                dos.writeByte(stateB[i]);
                dos.writeByte(stateC[i]);

                dos.writeUTF(nameA[i]);
                dos.writeUTF(nameB[i]);
                dos.writeUTF(nameC[i]);
                dos.writeUTF(nameD[i]);
                dos.writeUTF(nameE[i]);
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
     * These getters hand out the live arrays, so callers' edits are what save() writes.
     */
    public static byte[] getStateA() {
        return stateA;
    }

    public static byte[] getStateB() {
        return stateB;
    }

    public static byte[] getStateC() {
        return stateC;
    }

    public static String[] getNameA() {
        return nameA;
    }

    public static String[] getNameB() {
        return nameB;
    }

    public static String[] getNameC() {
        return nameC;
    }

    public static String[] getNameD() {
        return nameD;
    }

    public static String[] getNameE() {
        return nameE;
    }

}
