package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * 保存和读取曾经玩过的游戏分数记录
 * 在客户端程序中使用记录保存
 */
public final class ScoreStore {
	private static ScoreStore instance = null;
	// --------------------------------------------------------------------------
	private int[] itemCounts = null;/** 道具数 */
	private byte[][] props = null;/** 存储道具 */
	private boolean activated = false;// 游戏已激活
	private boolean finished = false; // 游戏结束
	// --------------------------------------------------------------------------
	private static RecordStore store;// 记录器
	private String storeName; // 记录名称

	// --------------------------------------------------------------------------
	private ScoreStore(String storeName) {
		this.storeName = storeName;
		reset();
	}

	/**
	 * 单例模式
	 */
	public final static ScoreStore getInstance() {
		if (instance == null)
			instance = new ScoreStore(Config.propStoreName);
		return instance;
	}

	/**
	 * 重置内部变量
	 */
	private void reset() {
		// itemCounts has Config.itemKindCount entries, each starting at Config.startItemCount; the
		// record layout depends on these lengths, so loading after they change reads misaligned data.
		itemCounts = new int[Config.itemKindCount];
		for (int i = 0; i < itemCounts.length; i++)
			itemCounts[i] = Config.startItemCount;
		activated = finished = false;
		props = new byte[2][9];
		// The first prop in each row starts at 1.
		props[0][0] = props[1][0] = 1;
	}

	/**
	 * 从记录中读取数据
	 */
	public final void load() {
		try {
			store = RecordStore.openRecordStore(storeName, true);
			// The record layout is itemCounts as ints, the two flags, then props row by row; load,
			// save and createRecord must keep this same order.
			if (store.getNumRecords() > 0) {
				byte[] data = store.getRecord(1);
				DataInputStream input = new DataInputStream(new ByteArrayInputStream(data, 0, data.length));
				for (int i = 0; i < itemCounts.length; i++)
					itemCounts[i] = input.readInt();
				activated = input.readBoolean();
				finished = input.readBoolean();
				for (int i = 0; i < props.length; i++)
					for (int j = 0; j < props[0].length; j++)
						props[i][j] = input.readByte();
			} else {
				// An empty store gets a first record with the current defaults, so save can always
				// overwrite record 1.
				createRecord();
			}
		} catch (final Exception exception) {
			// A read failure keeps the values read before it and the defaults after it.
			System.out.println("读取记录的时候出现异常");
		} finally {
			close();
		}
	}

	/**
	 * 将数据保存到记录中
	 */
	public final void save() {
		try {
			store = RecordStore.openRecordStore(storeName, true);
			// -----Record
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
			for (int i = 0; i < itemCounts.length; i++)
				dataOutputStream.writeInt(itemCounts[i]);
			dataOutputStream.writeBoolean(activated);
			dataOutputStream.writeBoolean(finished);
			for (int i = 0; i < props.length; i++)
				for (int j = 0; j < props[0].length; j++)
					dataOutputStream.writeByte(props[i][j]);
			dataOutputStream.flush();
			dataOutputStream.close();
			byte data[] = byteArrayOutputStream.toByteArray();
			// save overwrites record 1 and assumes load has already created it; otherwise
			// setRecord throws and the error is only printed.
			store.setRecord(1, data, 0, data.length);
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			close();
		}
	}

	/** Closes the store that load or save opened, also when reading or writing it failed. */
	private void close() {
		try {
			store.closeRecordStore();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * 创建记录
	 */
	private void createRecord() {
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(12);
			DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
			for (int i = 0; i < itemCounts.length; i++)
				dataOutputStream.writeInt(itemCounts[i]);
			dataOutputStream.writeBoolean(activated);
			dataOutputStream.writeBoolean(finished);
			for (int i = 0; i < props.length; i++)
				for (int j = 0; j < props[0].length; j++)
					dataOutputStream.writeByte(props[i][j]);
			dataOutputStream.flush();
			dataOutputStream.close();
			byte[] data = byteArrayOutputStream.toByteArray();
			store.addRecord(data, 0, data.length);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * 取得道具数
	 */
	public final int[] getItemCounts() {
		return itemCounts;
	}

	/**
	 * 取得道具
	 */
	public final byte[][] getProps() {
		return props;
	}

	/**
	 * 标记已激活
	 */
	public final void markActivated() {
		activated = true;
	}

	/**
	 * 标记结束
	 */
	public final void markFinished() {
		// Finishing persists immediately; markActivated does not save.
		finished = true;
		save();
	}

	public final boolean isFinished() {
		return finished;
	}

	public final boolean isActivated() {
		return activated;
	}

}
