/*
 * Shows an item offer and carries out the purchase. When Config.client is 0 or 3 it deducts game
 * points; otherwise it sends SMS through a WorkerThread. load takes the per-item SMS arrays from
 * SaveStore, may request SMS data for the selected item, and then calls setState(0). setState
 * grants items on state 2 and rebuilds the static currentText for the current state, which draw
 * shows page by page. The confirm key only sets confirmPending, and update carries out the
 * purchase on its next call; the static accessors and sendSms give the worker thread the arrays
 * and the send routine.
 */
package com.mitevik.src;

import java.io.IOException;

import com.samsung.util.SM;
import com.samsung.util.SMS;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import unnamed.Config;
import unnamed.GameLayer;
import unnamed.Painter;
import unnamed.SaveStore;
import unnamed.ScoreStore;
import unnamed.SmsRequest;
import unnamed.SmsResult;

/**
 * 购买道具界面，支持积分兑换和短信点播两种方式。
*/
public final class PurchaseScreen implements GameLayer {
	
	// 每个道具需要发送的短信条数
	private byte[] smsCounts = null;
	
	// 每条短信的单价
	private byte[] unitPrices = null;
	// 已经发送的短信条数
	private byte[] sentCounts = null;
	private String[] itemNames = null;
	private String[] destinations = null;
	private String[] contents = null;
	private String[] codes = null;
	private String[] serviceInfos = null;
	
	/**
	 * 0 is the offer, 1 a purchase in progress, 2 success and 3 failure; draw, onKeyPressed and
	 * setState all branch on it.
	 */
	private byte state = 0;
	private int backgroundColor = 0x808080;// 背景颜色
	private int selectedIndex = 0;   // 当前选中项
	/**
	 * The amount for each item is sent with the SMS request and divided by the unit price to get
	 * the message count.
	 */
	private int[] amounts = null;// 每个道具的价格
	private String[] descriptions = null;// 每个道具的说明
	
	/**
	 * Static, so the last text built is shared by every instance and kept after release.
	 */
	private static String currentText = null;// 当前显示的提示文字
	private StringBuffer textBuffer = new StringBuffer();
	
	// 是否执行确认购买
	private boolean confirmPending = false;
	
	// 是否显示网络权限的提示
	boolean showNetworkHint = false;
	
	/**
	 * 初始化界面
	 * @param index 选中的道具
	 * @return boolean
	 */
	public final boolean load(int index) {
		// selectedIndex must be set first, because the SMS request, the description and setState
		// all index by it. load returns false in every case.
		selectedIndex = index;
		
		// sentCounts records how many messages were already sent for each item, which decides
		// below whether fresh SMS data is requested.
		smsCounts = SaveStore.getInstance().getSmsCounts();
		unitPrices = SaveStore.getInstance().getUnitPrices();
		sentCounts = SaveStore.getInstance().getSentCounts();
		itemNames = SaveStore.getInstance().getItemNames();
		destinations = SaveStore.getInstance().getDestinations();
		contents = SaveStore.getInstance().getContents();
		codes = SaveStore.getInstance().getCodes();
		serviceInfos = SaveStore.getInstance().getServiceInfos();
		
		// The array size follows Config.shopItemCount. Indices 0 to 2 and the last two get texts,
		// so with more than five items the ones in between stay null.
		descriptions = new String[Config.shopItemCount];
		descriptions[0] = "发送即可获得时间停止道具。";
		descriptions[1] = "发送即可获得成长药水道具。";
		descriptions[2] = "发送即可获得游戏大礼包！";
		descriptions[Config.shopItemCount - 2] = "发送立即原地复活,血量全满,时间充足,从此不用信春哥。";
		descriptions[Config.shopItemCount - 1] = "《吞食鱼2011》震撼来袭,精心重绘的华丽游戏画面,新颖的玩法与简单的操作，必将成为今年最经典的休闲游戏之一。\n激活游戏，可永久流畅。";
		
		// Index 4 gets an amount of 4 and every other index 2.
		amounts = new int[descriptions.length];
		for (int i = 0; i < amounts.length; i++) {
			switch (i) {
			case 4:
				amounts[i] = 4;
				break;
			default:
				amounts[i] = 2;
				break;
			}
		}
		
		// 设置指针
		Painter.currentPage = 1;
		
		// 短信模式下，尚未发送时请求短信数据
		switch (Config.client) {
		case 0:
		case 3:
			break;
		default: {
			// Fresh SMS data is requested only when nothing has been sent for this item yet, so a
			// partly finished purchase keeps its destination and counts.
			if (sentCounts[selectedIndex] == 0) {
				// The amount goes as a decimal string, e.g. 2 becomes "2".
				SmsResult smsResult = SmsRequest.send("108", "002", null, null, amounts[selectedIndex] + "");
				itemNames[selectedIndex] = smsResult.getItemName();
				destinations[selectedIndex] = smsResult.getDestination();
				unitPrices[selectedIndex] = (byte) smsResult.getUnitPrice();
				// With an item name one extra message is added: amount 2 at unit price 1 gives
				// 2/1+1 = 3 messages, and without a name 2. Integer division drops remainders, so
				// amount 4 at price 3 gives 2 or 1.
				if(itemNames[selectedIndex] != null){
					smsCounts[selectedIndex] = (byte) ((amounts[selectedIndex] / unitPrices[selectedIndex]) + 1);
				}else{
					smsCounts[selectedIndex] = (byte) (amounts[selectedIndex] / unitPrices[selectedIndex]);
				}
				sentCounts[selectedIndex] = 0;
				contents[selectedIndex] = smsResult.getContents();
				codes[selectedIndex] = smsResult.getCode();
				serviceInfos[selectedIndex] = smsResult.getServiceInfo();
			}
			break;
		}
		}
		
		// 初始化状态
		setState((byte) 0);
		return false;
	}
	
	/**
	 * State 2 grants items before the state is stored: time stops for index 0, potions for 1, both
	 * kinds for 2, and activation for 4. Any grant is then saved, and sentCounts for the item is
	 * reset so a later purchase starts from zero. The rest only builds currentText from the new
	 * state and the purchase mode.
	 */
	public final void setState(byte stateId) {
		
		switch (stateId) {
			// 购买成功，发放道具
			case 2: {
				sentCounts[selectedIndex] = 0;
				
				byte tempIndex = (byte) selectedIndex;
				switch (tempIndex) {
					case 0 : {
						ScoreStore.getInstance().getItemCounts()[tempIndex] += Config.timeStopAmount;
						break;
					}
					case 1 : {
						ScoreStore.getInstance().getItemCounts()[tempIndex] += Config.growthPotionAmount;
						break;
					}
					case 2 : {
						ScoreStore.getInstance().getItemCounts()[0] += Config.giftPackAmount;
						ScoreStore.getInstance().getItemCounts()[1] += Config.giftPackAmount;
						break;
					}
					case 4 : {
						ScoreStore.getInstance().markActivated();
						break;
					}
					default:
						break;
				}	
				ScoreStore.getInstance().save();
				break;
			}
			default:
				break;
		}
		state = stateId;
		
		switch (Config.client) {
			// 积分兑换模式
			case 0:
			case 3: {
				int sentId = selectedIndex;
				switch (state) {
					case 0:
					case 1: {
						switch (sentId) {
							case 0: {
								textBuffer.setLength(0);
								textBuffer.append("点击“点播”您将消耗").append(Config.pointsPrice).append("游戏积分，")
									.append("你将获得时间停止道具").append(Config.timeStopAmount).append("个。");
								break;
							}
							case 1: {
								textBuffer.setLength(0);
								textBuffer.append("点击“点播”您将消耗").append(Config.pointsPrice).append("游戏积分，")
									.append("你将获得成长药水道具").append(Config.growthPotionAmount).append("个。");
								break;
							}
							case 2: {
								textBuffer.setLength(0);
								// The gift pack costs one and a half times the price with integer
								// division, e.g. 100 points gives 150 and 5 gives 7.
								textBuffer.append("点击“点播”您将消耗").append(Config.pointsPrice * 3 / 2).append("游戏积分，")
									.append("你将获得时间停止和成长药水道具各").append(Config.giftPackAmount).append("个。");
								break;
							}
							default: {
								break;
							}
						}
						currentText = textBuffer.toString();
						break;
					}
					case 2: {
						textBuffer.setLength(0);
						textBuffer.append("操作成功!\n请按返回键返回游戏。");
						currentText = textBuffer.toString();
						break;
					}
					case 3: {
						textBuffer.setLength(0);
						textBuffer.append("操作失败，游戏积分不足!\n请按返回键返回。");
						currentText = textBuffer.toString();
						break;
					}
					default: {
						break;
					}
				}
				break;
			}
			// 短信点播模式
			default: {
				String description = descriptions[selectedIndex];
				switch (state) {
					case 0:
					case 1: {
						// With a destination the first message is not charged, so the shown price
						// covers smsCounts - 1 messages: unit price 1 with 3 messages shows 2.
						if(destinations[selectedIndex] != null){
							textBuffer.setLength(0);
							textBuffer.append("点击“点播”，您将").append(description).append("只需").append(unitPrices[selectedIndex] * (smsCounts[selectedIndex] - 1)).append("元（不含通信费），返回则不扣费。\n");
							textBuffer.append("客服电话:10000000000\n");
							textBuffer.append(serviceInfos[selectedIndex]);
							textBuffer.append("\n").append("需要发送").append(smsCounts[selectedIndex]).append("条短信,").append("已经发送").append(sentCounts[selectedIndex]).append("条。");
							textBuffer.append("第一条免费短信是用来接收免费游戏");
						}else{
							textBuffer.setLength(0);
							// Without a destination every message is priced: unit price 1 with 2
							// messages shows 2.
							textBuffer.append("点击“点播”，您将").append(description).append("只需").append(unitPrices[selectedIndex] * smsCounts[selectedIndex]).append("元（不含通信费），返回则不扣费。\n");
							textBuffer.append("客服电话:10000000000\n");
							textBuffer.append(serviceInfos[selectedIndex]);
							textBuffer.append("\n").append("需要发送").append(smsCounts[selectedIndex]).append("条短信,").append("已经发送").append(sentCounts[selectedIndex]).append("条。");
						}
						currentText = textBuffer.toString();
						break;
					}
					case 2: {
						textBuffer.setLength(0);
						textBuffer.append("操作成功!\n请按返回键返回游戏。");
						currentText = textBuffer.toString();
						break;
					}
					case 3: {
						textBuffer.setLength(0);
						textBuffer.append("发送失败!\n请按返回键返回。");
						// The permission hint appears only on phone models 20 and 22, and only
						// when showNetworkHint is true; update clears that flag before each send.
						switch (Config.phoneModel) {
							// 部分机型需要提示用户修改权限
							case 20:
							case 22: {
								if(showNetworkHint){
									textBuffer.append("\n\n对不起，尊敬的用户，由于网络原因短信发送失败。\n可能是由于本游戏联网功能已被禁止，建议退出游戏并在文件管理器->游戏(选中本游戏)->更多->权限 下，将信息接收权限和自动启动权限更改为每次询问，然后正常启动游戏，即可重新正常付费。\n谢谢使用。");
								}
								break;
							}
							default: {
								break;
							}
						}
						currentText = textBuffer.toString();
						break;
					}
					default: {
						break;
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Fills the background, draws black bars at the top and bottom, the title, the buttons for the
	 * current state, and then the page of currentText chosen by Painter.currentPage below the top
	 * bar.
	 */
	public final void draw(Graphics g) {
		g.setFont(Config.font);
		
		// 画背景
		g.setColor(backgroundColor);
		g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
		
		// 画提示区域
		g.setColor(0x000000);
		g.fillRect(0, 0, Config.screenWidth, Config.fontHeight);
		g.fillRect(0, Config.screenHeight - Config.fontHeight - Config.skin,
			Config.screenWidth, Config.fontHeight - Config.skin);
		
		// 画提示文字
		Painter.drawText(g, "*温馨提示*", Config.screenHalfWidth, 0, 0xffffff, Graphics.TOP | Graphics.HCENTER);
		// 画按钮
		switch (state) {
			// No break: state 0 falls into the next case and draws both buttons, while states 2
			// and 3 draw only button 3.
			case 0: {
				Painter.drawButton(g, (byte) 4, (byte) 0, 0xffffff, true);
			}
			case 2:
			case 3: {
				Painter.drawButton(g, (byte) 3, (byte) 1, 0xffffff, true);
				break;
			}
			// While a purchase runs only SMS mode shows the sending text, because points mode
			// finishes within one update.
			case 1: {
				switch (Config.client) {
					case 0:
					case 3: {
						break;
					}
					default: {
						Painter.drawText(g, "发送中..", 
							Config.screenHalfWidth, Config.screenHeight, 0xffffff, Graphics.BOTTOM | Graphics.HCENTER);
						break;
					}
				}
				break;
			}
			default:
				break;
		}
		
		// 画说明文字
		g.setColor(0xffffff);
		// drawWrapped is given the page number, so the paging keys in onKeyPressed only need to
		// change Painter.currentPage.
		Painter.drawWrapped(g, currentText,
			0, Config.fontHeight,
			Config.screenWidth, Config.screenHeight - Config.fontHeight * 3,
			Painter.currentPage, 0);
	}
	
	/**
	 * 更新数据和计算
	 */
	public final void update() {
		// 确认执行
		if (confirmPending) {
			// Runs once per confirm: the confirm key in state 0 sets confirmPending, and it is
			// cleared at the end whichever mode ran.
			switch (Config.client) {
				case 0:
				case 3: {
					// 用游戏积分兑换
					state = 1;
					switch (selectedIndex) {
						case 0:
						case 1: {
							// Points come from GameScreen.points. With pointsPrice 100 and 120
							// points, items 0 and 1 leave 20 and reach state 2, while the gift
							// pack needs 150, so it reaches state 3 and the points are kept.
							if (GameScreen.points >= Config.pointsPrice) {
								GameScreen.points -= Config.pointsPrice;
								setState((byte) 2);
							} else {
								setState((byte) 3);
							}
							break;
						}
						case 2: {
							if (GameScreen.points >= Config.pointsPrice * 3 / 2) {
								GameScreen.points -= Config.pointsPrice * 3 / 2;
								setState((byte) 2);
							} else {
								setState((byte) 3);
							}
							break;
						}
						default: {
							break;
						}
					}
					break;
				}
				default: {
					// 在线程中发送短信
					showNetworkHint = false;
					// state is set to 1 directly, without setState, so the offer text stays up
					// while sending and draw shows the sending line.
					state = 1;
					// The worker receives this screen and the item index; release nulls the fields
					// the static accessors return.
					new WorkerThread(this, selectedIndex).start();
					break;
				}
			}
			confirmPending = false;
		}
	}
	
	/**
	 * Returns false in every case. State 0 handles paging, confirm (17) and back (18), state 1 has
	 * no case so keys are ignored during a purchase, and states 2 and 3 react only to 18.
	 */
	public final boolean onKeyPressed(int key) {
		switch (state) {
			case 0: {
				switch (key) {
					case 13:
					case 15: {
						// Paging stays within 1 to Painter.pageCount.
						if (Painter.currentPage > 1) {
							Painter.currentPage--;
						}
						break;
					}
					case 14:
					case 16: {
						if (Painter.currentPage < Painter.pageCount) { 
							Painter.currentPage++;
						}
						break;
					}
					case 17: {
						confirmPending = true;
						break;
					}
					case 18: {
						// Going back from item 4 also switches to screen 1 after navigating; other
						// items only navigate with their own index.
						switch (selectedIndex) {
							case 4: {
								Resources.navigate(false, 4);
								Resources.switchScreen(1);
								break;
							}
							default: {
								Resources.navigate(false, selectedIndex);
								break;
							}
						}
						break;
					}
					default: {
						break;
					}
				}
				break;
			}
			case 2: {
				switch (key) {
					case 18: {
						Resources.navigate(false, selectedIndex);
						break;
					}
					default: {
						break;
					}
				}
				break;
			}
			// From failure the back key returns to the offer instead of leaving, so the user can
			// try again.
			case 3: {
				switch (key) {
					case 18: {
						// 回到购买界面
						setState((byte) 0);
						break;
					}
					default: {
						break;
					}
				}
				break;
			}
			default:
				break;
		}
		return false;
	}
	
	public final boolean onKeyReleased(int keyCode) {
		return false;
	}
	
	public final void release() {
		// 清空数组
		textBuffer = null;
		// The arrays and the text buffer are dropped; currentText is static and is not cleared
		// here.
		amounts = null;
		smsCounts = null;
		unitPrices = null;
		sentCounts = null;
		itemNames = null;
		destinations = null;
		contents = null;
		codes = null;
		serviceInfos = null;
		if (descriptions != null) {
			for (int i = 0; i < descriptions.length; i++) {
				descriptions[i] = null;
			}
			descriptions = null;
		}
	}
	
	/**
	 * 供工作线程读取短信数据
	 */
	static String[] getDestinations(PurchaseScreen screen) {
		// The accessors return the screen's own arrays, so writes through them change what
		// setState shows.
		return screen.destinations;
	}
	static byte[] getSentCounts(PurchaseScreen screen) {
		return screen.sentCounts;
	}
	static String[] getItemNames(PurchaseScreen screen) {
		return screen.itemNames;
	}
	static String[] getContents(PurchaseScreen screen) {
		return screen.contents;
	}
	static String[] getCodes(PurchaseScreen screen) {
		return screen.codes;
	}
	static byte[] getSmsCounts(PurchaseScreen screen) {
		return screen.smsCounts;
	}
	
	/**
	 * 发送短信
	 * @param phone 发送的目标地址
	 * @param content 发送的内容
	 */
	static void sendSms(PurchaseScreen screen, String phone, String content) throws IOException {
		
		switch (Config.platform) {
		
		case 103: {
			SM sm = new SM();
			sm.setDestAddress(phone);
			sm.setData(content);
			SMS.send(sm);
			Painter.showToast("三星机器发短信");
			break;
		}
		default: {
			MessageConnection connection = (MessageConnection) Connector.open("sms://" + phone);
			TextMessage textMessage = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE); //创建文本信息
			textMessage.setPayloadText(content);
			connection.close();
			Painter.showToast("正常发短信(非三星机器发短信)");
			break;
		}
		}
	}
}
