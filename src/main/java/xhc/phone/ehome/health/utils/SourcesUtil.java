package xhc.phone.ehome.health.utils;

import java.util.ArrayList;

import xhc.phone.ehome.health.entitys.AdiposeEntity;

/**
 * 解析两种测量仪的数据帧。
 *
 * 体脂仪 (Belter)：AA 0A 命令 帧长 数据... 校验。帧长为整帧字节数，校验为之前所有字节的异或
 * （与 AdiposeSendThread 发出的握手、清零命令同一格式）。测量记录命令 0x2A，帧长 25：
 *   4-5 体重, 6-7 BMI, 8-9 脂肪率, 10-11 水分, 12-13 肌肉量（均为十分之一，高字节在前）,
 *   14 骨量（十分之一）, 15 内脏脂肪, 16-17 基础代谢, 18-19 年, 20 月, 21 日, 22 时, 23 分, 24 校验。
 *   一个数据包可带多条记录。
 *
 * 血压/血氧/体温仪 (PC_300SNT)：AA 55 类型 数据长度n 数据n字节 校验（之前所有字节的异或）。
 *   0x53 血氧：状态, 血氧, 脉搏
 *   0x72 体温：保留, 状态（第3位为1表示体温未稳定）, 体温减30℃的百分之一（两字节，高字节在前）
 *   0x42 测量中的袖带压力：状态, 保留, 压力
 *   0x43 血压结果：0, 心率不齐标志, 收缩压, 平均压, 舒张压, 脉搏, 保留；
 *        测量出错时只有两个字节：2, 原因（0 无脉搏, 1 漏气, 其他 数值错误）
 */
public class SourcesUtil {

	public static final int ADIPOSE_RECORD = 0x2A;
	public static final int ADIPOSE_RECORD_LENGTH = 25;

	/**
	 * 体脂仪数据包中的测量记录，校验不符或不是测量记录的帧跳过
	 */
	public static ArrayList<AdiposeEntity> returnSourcesAdipose(byte[] b) {
		ArrayList<AdiposeEntity> list = new ArrayList<AdiposeEntity>();
		int i = 0;
		while (b != null && i + 4 <= b.length) {
			if ((b[i] & 0xFF) == 0xAA && b[i + 1] == 0x0A) {
				int len = b[i + 3] & 0xFF;
				if (len >= 5 && i + len <= b.length && xor(b, i, len - 1) == b[i + len - 1]) {
					if ((b[i + 2] & 0xFF) == ADIPOSE_RECORD && len == ADIPOSE_RECORD_LENGTH) {
						AdiposeEntity a = new AdiposeEntity();
						a.setWeight(word(b, i + 4));
						a.setBmi(word(b, i + 6));
						a.setFat(word(b, i + 8));
						a.setWater(word(b, i + 10));
						a.setMuscle(word(b, i + 12));
						a.setBone(b[i + 14] & 0xFF);
						a.setViscera(b[i + 15] & 0xFF);
						a.setKcal(word(b, i + 16));
						a.setYear(word(b, i + 18));
						a.setMonth(b[i + 20] & 0xFF);
						a.setDay(b[i + 21] & 0xFF);
						a.setHours(b[i + 22] & 0xFF);
						a.setMinute(b[i + 23] & 0xFF);
						list.add(a);
					}
					i += len;
					continue;
				}
			}
			i++;
		}
		return list;
	}

	/**
	 * 血压仪数据帧的类型，不是完整的帧时返回 -1
	 */
	public static int returnExe(byte[] b) {
		if (returnSourcesBlood(b).length == 0) {
			return -1;
		}
		return b[2] & 0xFF;
	}

	/**
	 * 血压仪数据帧的数据部分，每字节一个数值；不是完整的帧时返回空数组
	 */
	public static int[] returnSourcesBlood(byte[] b) {
		if (b == null || b.length < 5 || (b[0] & 0xFF) != 0xAA || b[1] != 0x55) {
			return new int[0];
		}
		int n = b[3] & 0xFF;
		if (n == 0 || 4 + n >= b.length || xor(b, 0, 4 + n) != b[4 + n]) {
			return new int[0];
		}
		int[] result = new int[n];
		for (int i = 0; i < n; i++) {
			result[i] = b[4 + i] & 0xFF;
		}
		return result;
	}

	private static int word(byte[] b, int off) {
		return ((b[off] & 0xFF) << 8) | (b[off + 1] & 0xFF);
	}

	private static byte xor(byte[] b, int off, int len) {
		byte x = 0;
		for (int i = off; i < off + len; i++) {
			x ^= b[i];
		}
		return x;
	}
}
