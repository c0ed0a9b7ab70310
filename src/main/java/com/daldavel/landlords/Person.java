/*
 * Holds one seat's hand of card codes and draws everything for that seat: the avatar, the speech
 * bubble, the cards just played, and the hand itself. Seat 0 gets a face-up row, and the other
 * seats get a card back with a count. The id picks the layout, which initPosition computes once
 * from the screen and Ui sizes. Touches on seat 0 mark cards in waitForFlag, and commitFlag moves
 * those marks into pokesFlag. chupai and chupaiAI then remove the chosen cards from pokes and
 * store them as card, which paint shows. onTuch hit-tests against pokeLeft and pokeSpace, and
 * paintPokeH sets both, so a hand must have been painted before touches land on it.
 */
package com.daldavel.landlords;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.daldavel.landlords.Ui.Direction;
import com.daldavel.landlords.Ui.LogoType;
import com.daldavel.landlords.Ui.PokeSize;
import com.daldavel.landlords.Ui.TextType;

import java.util.Random;

public class Person {

	/**
	 * The neighbours stored by setPosition; they are passed to the Poke search helpers when
	 * choosing cards to play.
	 */
	private Person last, next; // 上下两家
	private int id;// 0自己,1左边,2右边
	private boolean isMan;// 是男是女
	private Bitmap _logo;
	private Matrix _logoMatrix;
	private Matrix _highlightMatrix;
	private GameView gameview;
	private Ui ui;

	private Rect rcLogo;// Logo的位置
	private Rect rcSpeakPop;// 对话气球位置
	private int pokeLeft, pokeTop; // 手牌位置
	private int pokeSpace; // 牌距
	/**
	 * Set by onTouchBuyao together with a null card; paint then shows the pass bubble instead of
	 * played cards.
	 */
	public boolean bBuyao;// 有没有出牌
	/**
	 * -1 means no bid has been made yet; paint draws the bid bubble only once this is 0 or more,
	 * and paintQiangdizhu has text only for 0 to 3.
	 */
	public int iQiangFen;// 抢地主分数为0-3
	/**
	 * Card codes; drawPoke skips anything outside 0 to 53, and chupaiAI uses -1 briefly to mark
	 * removed cards.
	 */
	private int[] pokes; // 手牌
	/**
	 * A true entry at index i raises hand card i by a fifth of a big card's height; the entries
	 * are reset whenever a play replaces the hand.
	 */
	private boolean[] pokesFlag;// 扑克牌在出牌时是否要上推
	/**
	 * Cards touched since the last finger lift; they are drawn with a mask and only toggle
	 * pokesFlag when commitFlag runs.
	 */
	private boolean[] waitForFlag;// 等待确认的状态

	private Card card; // 本家的打出的牌
	private static Random _rand = new Random();

	private int fapaiCount;// 发牌时显示的张数
	private int cardLeft, cardTop; // 出牌后显示扑克牌的位置
	private Rect pokeRect;// 对家牌窗位置
	private int fapaiLeft, fapaiSpace;// 发牌时的起点与牌距
	private int _fps;

	private int pokesSelectCount;
	/**
	 * The initial value is overwritten in the constructor.
	 */
	private int MAX_LINE_COUNT = 10;// 出牌时每行最大的数目

	public Person(int[] paiShu, int player, GameView gameview, Context context) {
		this.gameview = gameview;
		this.id = player; // id为0是自己，为1是左边，2是右边
		pokes = paiShu;
		// Both flag arrays get three slots beyond the dealt hand, so indexes stay in range if
		// addPokes later appends up to three cards.
		pokesFlag = new boolean[paiShu.length + 3];
		waitForFlag = new boolean[paiShu.length + 3];
		_fps = 0;
		// Other seats get a random gender, while seat 0 is always male; this picks the avatar in
		// refreshLogo.
		isMan = _rand.nextInt(2) != 0;
		if (this.id == 0) {
			isMan = true;
		}
		ui = Ui.getInstance(context);
		pokesSelectCount = 0;
		rcLogo = new Rect();
		pokeRect = new Rect();
		rcSpeakPop = new Rect();
		bBuyao = false;
		iQiangFen = -1;
		_logoMatrix = new Matrix();
		_highlightMatrix = new Matrix();

		// Counts how many played cards fit in half the screen beside the avatar; with width 800,
		// logo 80, mid card 60 and step 20, that gives (400-80-60)/20 = 13, using integer
		// division.
		MAX_LINE_COUNT = (DDZ.SCREEN_WIDTH / 2 - ui.getLogoWidth() - ui.getPokeWidth(PokeSize.MID)) / ui.getPokeSpaceX();

		// Must come before refreshLogo, which mirrors seat 2 about the centre of rcLogo set here.
		initPosition();
		refreshLogo();
	}

	// 初始化用户头像位置
	private void initPosition() {
		int popH = ui.getSpeakPop(id).height();// 气泡图的高度
		int popW = ui.getSpeakPop(id).width();// 气泡图的宽度

		switch (id) {
			case 0:
				// 用户头像在左下角，位于手牌上方
				rcLogo.set(DDZ.SCREEN_BORDER, (DDZ.SCREEN_HEIGHT - ui.getPokeHight(PokeSize.BIG) - DDZ.SCREEN_BORDER * 2) - ui.getLogoWidth(),
						DDZ.SCREEN_BORDER + ui.getLogoWidth(), DDZ.SCREEN_HEIGHT - ui.getPokeHight(PokeSize.BIG) - DDZ.SCREEN_BORDER * 2);// 自己Logo的位置

				_logoMatrix.setTranslate(rcLogo.left, rcLogo.top);// 设置矩阵平移

				// 手牌位置，屏幕底部上移一张大牌的高度
				pokeTop = DDZ.SCREEN_HEIGHT - DDZ.SCREEN_BORDER - ui.getPokeHight(PokeSize.BIG);

				// 气泡位置：头像右面
				rcSpeakPop.left = rcLogo.right;
				// The bubble sits to the right of the avatar, with its bottom edge halfway down
				// the avatar.
				rcSpeakPop.bottom = rcLogo.top + ui.getLogoWidth() / 2;// 头像宽度的一半
				rcSpeakPop.top = rcSpeakPop.bottom - popH;
				rcSpeakPop.right = rcSpeakPop.left + popW;
				break;

			case 1:
				// 左家头像、气泡位置
				rcLogo.set(DDZ.SCREEN_BORDER, DDZ.SCREEN_BORDER, DDZ.SCREEN_BORDER + ui.getLogoWidth(), DDZ.SCREEN_BORDER + ui.getLogoWidth());
				_logoMatrix.setTranslate(rcLogo.left, rcLogo.top);

				// 牌窗位置
				pokeLeft = DDZ.SCREEN_BORDER + (int) (ui.getLogoWidth() * 0.1);// +头像的1/10
				pokeTop = DDZ.SCREEN_BORDER + ui.getLogoWidth();// +头像一个宽度
				pokeRect.set(pokeLeft, pokeTop, pokeLeft + ui.getPokeWidth(PokeSize.MID), pokeTop + ui.getPokeHight(PokeSize.MID));

				// 气泡的位置
				// 气泡图在右面
				rcSpeakPop.left = rcLogo.right + 5;
				// For the side seats the bubble starts just below nine tenths of the avatar's
				// height.
				rcSpeakPop.top = (int) (rcLogo.top + ui.getLogoWidth() * 0.9);
				rcSpeakPop.right = rcSpeakPop.left + popW;
				rcSpeakPop.bottom = rcSpeakPop.top + popH;

				break;
			case 2:
				// 右家头像、气泡
				// 头像
				rcLogo.set(DDZ.SCREEN_WIDTH - DDZ.SCREEN_BORDER - ui.getLogoWidth(), DDZ.SCREEN_BORDER, DDZ.SCREEN_WIDTH - DDZ.SCREEN_BORDER, DDZ.SCREEN_BORDER
						+ ui.getLogoWidth());
				_logoMatrix.setTranslate(rcLogo.left, rcLogo.top);

				// 牌窗位置
				pokeLeft = DDZ.SCREEN_WIDTH - DDZ.SCREEN_BORDER - (int) (ui.getLogoWidth() * 0.1) - ui.getPokeWidth(PokeSize.MID);// 牌的宽度也是MID尺寸
				pokeTop = DDZ.SCREEN_BORDER + ui.getLogoWidth();
				pokeRect.set(pokeLeft, pokeTop, pokeLeft + ui.getPokeWidth(PokeSize.MID), pokeTop + ui.getPokeHight(PokeSize.MID));

				// 气泡位置
				rcSpeakPop.right = rcLogo.left;
				rcSpeakPop.top = (int) (rcLogo.top + ui.getLogoWidth() * 0.9);
				rcSpeakPop.left = rcSpeakPop.right - popW;
				rcSpeakPop.bottom = rcSpeakPop.top + popH;
				break;
		}

		// 高亮框居中于头像
		Bitmap highlight = ui.getLogo(LogoType.HIGHLIGHT, Direction.FRONT);
		Point drawPoint = ui.getCenterDrawPoint(rcLogo, highlight);
		_highlightMatrix.setTranslate(drawPoint.x, drawPoint.y);

		// 每牌的间距，16个间隔，压缩了或者展开了
		fapaiSpace = (DDZ.SCREEN_WIDTH - ui.getPokeWidth(PokeSize.BIG)) / (17 - 1);
		if (fapaiSpace > ui.getPokeWidth(PokeSize.BIG) * 4 / 5) {
			fapaiSpace = ui.getPokeWidth(PokeSize.BIG) * 4 / 5;// 牌距的上限
		}
		// Centres the dealt row: (800-100-43*16)/2 = 6 pixels from the left edge.
		fapaiLeft = (DDZ.SCREEN_WIDTH - ui.getPokeWidth(PokeSize.BIG) - fapaiSpace * 16) / 2;// 牌在屏幕上居中排列
	}

	public boolean isMan() {
		return isMan;
	}

	public int getPlayerId() {
		return id;
	}

	// 发牌动画，界面每刷新一次调用一次，每三帧张数加一张，所有牌展示完返回false
	public boolean loopFapai() {
		// One more card appears every third frame; for 17 cards, false comes on frame 51, and _fps
		// does not advance on that call.
		if (_fps % 3 == 0) {
			if (fapaiCount >= pokes.length){
				return false;
			}
			fapaiCount++;
		}
		_fps++;
		return true;
	}

	public int[] getPokes() {
		return pokes;
	}

	public void setCard(Card c) {
		card = c;
	}

	// 给p加牌
	public void addPokes(int[] newPokes) {
		// Appends the new cards after the current ones and re-sorts with Poke.sort; the selection
		// flags are left as they are.
		int[] paiShu = new int[pokes.length + newPokes.length];

		int i = 0, j = 0;

		for (; i < pokes.length; i++) {
			paiShu[i] = pokes[i];
		}

		for (; j < newPokes.length; j++) {
			paiShu[i + j] = newPokes[j];
		}

		pokes = paiShu;
		Poke.sort(pokes);
	}

	public void setPosition(Person last, Person next) {
		this.last = last;
		this.next = next;
	}

	/**
	 * 叫地主 0为不叫，非0为叫的分值
	 */
	public int qiangDiZhu(int iQiangHigh) {
		Random r = new Random();
		// A roll of 0 means pass, otherwise the roll is added to the current score. From the
		// initial -1, a roll of 4 gives 3.
		int qiangfen = r.nextInt(7);
		if (qiangfen > 0) {
			iQiangFen = iQiangFen + qiangfen;
		} else {
			iQiangFen = 0;
		}
		// A score that does not beat iQiangHigh becomes 0 (pass), and a winning score is capped at
		// 3. Example: -1 plus 2 gives 1; with iQiangHigh 1 it is not higher, so the result is 0.
		if (iQiangFen > iQiangHigh) {
			if (iQiangFen > 3) {
				iQiangFen = 3;
			}
		} else {
			iQiangFen = 0;
		}
		return iQiangFen;
	}

	//刷新Logo图像及位置
	public void refreshLogo() {
		// Before a landlord is chosen everyone shows the unknown avatar; seat 2 requests the
		// reversed image.
		if (GameView.boss < 0) {// 无地主，该游戏刚开始
			_logo = ui.getLogo(LogoType.UNKNOW, id == 2 ? Direction.REVERSE : Direction.FRONT);
			return;
		}

		if (GameView.boss == id) {// 本家是地主
			_logo = ui.getLogo(isMan ? LogoType.BOSS_MAN : LogoType.BOSS_WOMAN, id == 2 ? Direction.REVERSE : Direction.FRONT);
		} else {
			_logo = ui.getLogo(isMan ? LogoType.FAMER_MAN : LogoType.FAMER_WOMAN, id == 2 ? Direction.REVERSE : Direction.FRONT);
		}

		// Mirrors seat 2's avatar and highlight horizontally about the avatar centre, applied
		// after the translation set in initPosition.
		if (2 == id) {// 水平翻转
			_logoMatrix.postScale(-1.0f, 1.0f, rcLogo.centerX(), rcLogo.centerY());
			_highlightMatrix.postScale(-1.0f, 1.0f, rcLogo.centerX(), rcLogo.centerY());
		}
	}

	//绘制头像，当前出牌者加绘高亮框
	private void paintLogo(Canvas canvas) {
		if (GameView.currentPerson == id) {
			Bitmap highlight = ui.getLogo(LogoType.HIGHLIGHT, Direction.FRONT);
			canvas.drawBitmap(highlight, _highlightMatrix, null);
		}
		canvas.drawBitmap(_logo, _logoMatrix, null);
	}

	// 显示扑克牌张数
	private void showPokeCount(Canvas canvas, int count) {
		// Centres the digit string on the card back: for count 17 with digits 20 wide, left moves
		// back 20, so the digits start 20 pixels left of the centre. Every digit uses the size of
		// digit 0.
		int left = pokeRect.left + pokeRect.width() / 2;
		int top = pokeRect.top + pokeRect.height() / 2;
		String cs = "" + count;
		int h = ui.getNumberRect(0).height();
		int w = ui.getNumberRect(0).width();
		Rect re = new Rect();

		left = left - w / 2 * cs.length();// 整个串居中显示，向左平移一半宽度

		for (int i = 0; i < cs.length(); i++) {
			// Each character becomes a digit index for getNumberRect.
			int num = Integer.parseInt(cs.substring(i, i + 1));
			re.set(left + i * w, top - h / 2, left + (i + 1) * w, top + h / 2);// 数字高度的一半
			canvas.drawBitmap(ui.getNumberImg(), ui.getNumberRect(num), re, null);
		}
	}

	private void paintPokeV(Canvas canvas, int count) {
		if (count < 1)
			return;

		canvas.drawBitmap(ui.getPokeBkImage(PokeSize.MID), pokeRect.left, pokeRect.top, null);
		showPokeCount(canvas, count);
	}

	/**
	 * 绘制牌
	 *
	 * @param pokeLeft
	 * @param pokeTop
	 * @param poke
	 * @param size
	 * @param canvas
	 */
	private void drawPoke(int pokeLeft, int pokeTop, int poke, PokeSize size, Canvas canvas) {
		if (poke < 0 || poke > 53)// 限定扑克牌值为0到53
			return;

		canvas.save();// 保存画布的平移、缩放或旋转、裁剪后的状态， 以便一段时间后恢复画布时使用。
		canvas.translate(pokeLeft, pokeTop);

		int value = Poke.getPokeValue(poke);
		// Jokers are one whole image; restore must still run before returning to balance the save
		// above.
		if (value == 16 || value == 17) {// 小王，大王，小王值为16，大王值为17不用显示数字点数
			canvas.drawBitmap(ui.getPokeWang(value, size), 0, 0, null);
			canvas.restore();
			return;
		}

		canvas.drawBitmap(ui.getPokeBackgroundImage(size), 0, 0, null);// 牌背景

		// 上半部花色
		canvas.drawBitmap(ui.getPokeNumImage(size), ui.getPokeNumSrcRect(poke, size), ui.getPokeNumTargetRect(size), null);// 点数
		canvas.drawBitmap(ui.getPokeMarkImage(size), ui.getPokeMarkSrcRect(poke, size), ui.getPokeMarkTargetRect(size), null);// 花色图

		// 下半部花色
		canvas.rotate(180, ui.getPokeWidth(size) / 2, ui.getPokeHight(size) / 2);// 旋转
		canvas.drawBitmap(ui.getPokeNumImage(size), ui.getPokeNumSrcRect(poke, size), ui.getPokeNumTargetRect(size), null);// 点数
		canvas.drawBitmap(ui.getPokeMarkImage(size), ui.getPokeMarkSrcRect(poke, size), ui.getPokeMarkTargetRect(size), null);// 花色图

		canvas.restore();
	}

	private void paintPokeH(Canvas canvas) {
		if (pokes == null) {
			return;
		}

		// Every step below uses this one hand and its flags, so the spacing and the loop stay
		// consistent even if pokes is replaced meanwhile.
		int[] hand = pokes;// 先取手牌，pokes可能被其他线程替换
		boolean[] flags = pokesFlag;
		int len = hand.length;
		if (len <= 1) {// 如果就一张牌
			pokeSpace = 0;
		} else {
			// Spreads the hand across the screen, capped at four fifths of a card. With width 800
			// and card 100: 17 cards give 700/16 = 43; 5 cards give 175, capped to 80.
			pokeSpace = (DDZ.SCREEN_WIDTH - ui.getPokeWidth(PokeSize.BIG)) / (len - 1);// 牌距的计算
			if (pokeSpace > ui.getPokeWidth(PokeSize.BIG) * 4 / 5) {
				pokeSpace = ui.getPokeWidth(PokeSize.BIG) * 4 / 5;// 牌距的上限
			}
		}

		// Centres the row; for 5 cards at step 80, (800-100-320)/2 = 190. onTuch reads this value
		// for hit testing.
		pokeLeft = (DDZ.SCREEN_WIDTH - ui.getPokeWidth(PokeSize.BIG) - pokeSpace * (len - 1)) / 2;// 最左侧的位置

		// 按序号绘制
		for (int i = 0; i < len; i++) {
			int p = hand[i];
			int offsetTop;
			if (i < flags.length && flags[i]) {
				offsetTop = ui.getPokeHight(PokeSize.BIG) / 5;// 上探，大牌的1/5
			} else {
				offsetTop = 0;
			}
			drawPoke(pokeLeft + pokeSpace * i, pokeTop - offsetTop, p, PokeSize.BIG, canvas);

			// Cards touched but not yet committed get a mask overlay.
			if (waitForFlag[i]) {
				canvas.drawBitmap(ui.getPokeBgMaskImg(), pokeLeft + pokeSpace * i, pokeTop - offsetTop, null);
			}
		}
	}

	private void paintBuyao(Canvas canvas) {
		Bitmap text = ui.getButtonText(TextType.TEXT_BUCHU);
		Point drawPoint = ui.getCenterDrawPoint(rcSpeakPop, text);

		canvas.drawBitmap(text, drawPoint.x, drawPoint.y, null);
		canvas.drawBitmap(ui.getSpeakPopImg(), ui.getSpeakPop(id), rcSpeakPop, null);
	}

	/**
	 * 绘制抢地主时的状态
	 *
	 * @param canvas
	 */
	private void paintQiangdizhu(Canvas canvas) {
		Bitmap text = null;
		switch (iQiangFen) {
			case 0:
				text = ui.getButtonText(TextType.TEXT_BUJIAO);
				break;
			case 1:
				text = ui.getButtonText(TextType.TEXT_1FEN);
				break;
			case 2:
				text = ui.getButtonText(TextType.TEXT_2FEN);
				break;
			case 3:
				text = ui.getButtonText(TextType.TEXT_3FEN);
				break;
		}

		Point drawPoint = ui.getCenterDrawPoint(rcSpeakPop, text);
		canvas.drawBitmap(text, drawPoint.x, drawPoint.y, null);
		canvas.drawBitmap(ui.getSpeakPopImg(), ui.getSpeakPop(id), rcSpeakPop, null);
	}

	private void paintOutPokes(Canvas canvas, int paiShu[]) {
		if (paiShu == null)
			return;

		int len = paiShu.length;
		switch (id) {
			case 0:
				// Seat 0 lays played cards in a single centred row above its hand.
				cardLeft = (DDZ.SCREEN_WIDTH - ui.getPokeSpaceX() * len - ui.getPokeWidth(PokeSize.MID)) / 2;
				cardTop = DDZ.SCREEN_HEIGHT - DDZ.SCREEN_BORDER - ui.getPokeHight(PokeSize.BIG) - ui.getPokeHight(PokeSize.MID) - 30;
				break;
			case 1:
				cardLeft = DDZ.SCREEN_BORDER + ui.getLogoWidth() + 15;
				cardTop = pokeTop;
				break;
			case 2:
				// Seat 2 right-aligns against its avatar using at most one row's width, so wrapped
				// rows line up under the first.
				len = len > MAX_LINE_COUNT ? MAX_LINE_COUNT : len;
				cardLeft = DDZ.SCREEN_WIDTH - DDZ.SCREEN_BORDER - ui.getLogoWidth() - len * ui.getPokeSpaceX() - ui.getPokeWidth(PokeSize.MID) - 5;
				cardTop = pokeTop;
				break;
		}

		int i = 0;
		for (; i < paiShu.length; i++) {
			int poke = paiShu[i];
			int left, top;
			if (id != 0) {
				// Side seats wrap after MAX_LINE_COUNT cards; with 10 per row, card 12 goes to
				// column 2 of row 1.
				left = cardLeft + (i % MAX_LINE_COUNT) * ui.getPokeSpaceX();
				top = cardTop + (i / MAX_LINE_COUNT) * ui.getPokeSpaceY();
			} else {
				left = cardLeft + ui.getPokeSpaceX() * i;
				top = cardTop;
			}
			drawPoke(left, top, poke, PokeSize.MID, canvas);
		}
	}

	// 响应调用
	public void paint(Canvas canvas) {
		paintLogo(canvas);

		if (iQiangFen >= 0) {
			paintQiangdizhu(canvas);
		}

		// The pass bubble shows only while no cards are held in card; otherwise the last played
		// cards are drawn.
		if (bBuyao && card == null) {
			paintBuyao(canvas);
		} else {

			// 绘制已出的牌，越界等异常只打印
			if (card != null) {
				try {
					paintOutPokes(canvas, card.pokes);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		try {
			if (id == 0) {
				paintPokeH(canvas);
			} else {
				// Other seats show only a card back with the number of cards left.
				paintPokeV(canvas, pokes.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void paintHandPokes(Canvas canvas) {
		paintLogo(canvas);

		if (id == 0) {
			paintPokeH(canvas);
		} else {
			// Reveals the other seats' hands face up using the played-card layout.
			paintOutPokes(canvas, pokes);// 绘制手中的牌
		}
	}

	// 发牌时动画
	public void paintFapai(Canvas canvas) {
		paintLogo(canvas);

		if (id == 0) {
			// Seat 0 shows fapaiCount face-down big cards, growing as loopFapai advances.
			for (int i = 0; i < fapaiCount; i++) {
				canvas.drawBitmap(ui.getPokeBkImage(PokeSize.BIG), fapaiLeft + fapaiSpace * i, pokeTop, null);
			}
		} else {
			paintPokeV(canvas, fapaiCount);// 绘制扑克牌张数
		}
	}

	public void onTouchBuyao() {
		bBuyao = true;
		card = null;
		clearFlag();
	}

	public Card chupaiAI(Card card) {
		int outPokes[]; // 扑克牌数据
		// A null card means this seat leads and may play anything; otherwise the search looks for
		// cards that answer it.
		if (card == null) {
			outPokes = Poke.outCardByItsself(pokes, last, next);
		} else {
			outPokes = Poke.findTheRightCard(card, pokes, last, next);
		}
		if (outPokes == null) {
			return null;
		}

		// Each played card clears the first matching hand entry to -1, and the break stops it
		// clearing a second copy. For example, [3,5,5,9] playing [5] becomes [3,-1,5,9] and then
		// [3,5,9].
		synchronized (pokes) {
			for (int i = 0; i < outPokes.length; i++) {
				for (int j = 0; j < pokes.length; j++) {
					if (pokes[j] == outPokes[i]) {
						pokes[j] = -1;
						break;
					}
				}
			}

			// If the whole hand is played, the rest stays an empty array.
			int[] rest = new int[0];
			if (pokes.length - outPokes.length > 0) {
				rest = new int[pokes.length - outPokes.length];
			}

			int i, j = 0;
			for (i = 0; i < pokes.length; i++) {
				if (pokes[i] == -1) {
					continue;
				}
				rest[j] = pokes[i];
				j++;
			}
			pokes = rest;
		}

		Card newCard = new Card(outPokes, id);
		if (this.card == null) {
			this.card = newCard;
		} else {
			synchronized (this.card) {
				this.card = newCard;
			}
		}
		return newCard;
	}

	public Card chupai(Card _card) {
		int pokeCount = 0;
		// Counts the raised cards, then copies them in hand order into p.
		for (int i = 0; i < pokes.length; i++) {
			if (pokesFlag[i]) {
				pokeCount++;
			}
		}

		int[] p = new int[pokeCount];
		int count = 0;
		for (int i = 0; i < pokes.length; i++) {
			if (pokesFlag[i]) {
				p[count] = pokes[i];
				count++;
			}
		}

		// Type 12 is an invalid combination; its tip is shown and nothing is played.
		int type = Poke.getPokeType(p);
		// Type 12 is an invalid combination; its tip is shown and nothing is played.
		if (type == 12) {// 不合规则的牌型
			gameview.showTips(Ui.ERROR_CARD_GROUP);
			return null;
		}

		Card cd = new Card(p, id);// 选牌后重组出牌数据
		boolean isOut = true;// 可以出牌

		int[] rest;// 余下手牌

		// Leading: any valid combination is accepted without comparison.
		if (_card == null) {// 本家可以任意出牌
			if (this.card == null) {
				this.card = cd;
			} else {
				synchronized (this.card) {
					this.card = cd;
				}
			}

			// 本家手牌的计算
			rest = new int[pokes.length - pokeCount];
			// Keeps the unraised cards in order; selecting 2 of 7 leaves a 5-card hand.
			for (int j = 0, i = 0; i < pokes.length; i++) {// i遍历原手牌，j为新手牌的写入位置
				if (pokesFlag[i]) {
					continue;
				}
				rest[j++] = pokes[i];
			}

			synchronized (pokes) {
				pokes = rest;
			}
			// The new flags exactly match the smaller hand, without the spare slots.
			pokesFlag = new boolean[rest.length];
			pokesSelectCount = 0;
			return cd;
		}

		// 出牌比较，本家出的牌比上家大才能成功
		isOut = Poke.compare(cd, _card);
		if (isOut) {
			if (this.card == null) {
				this.card = cd;
			} else {
				synchronized (this.card) {
					this.card = cd;
				}
			}
		} else {
			gameview.showTips(Ui.ERROR_CARD_SMALL);
			return null;
		}

		// 本家手牌的计算
		rest = new int[pokes.length - pokeCount];
		for (int j = 0, i = 0; i < pokes.length; i++) {
			if (pokesFlag[i]) {
				continue;
			}
			rest[j++] = pokes[i];
		}

		synchronized (pokes) {
			pokes = rest;
		}
		pokesFlag = new boolean[rest.length];
		pokesSelectCount = 0;
		return cd;
	}

	public boolean onTishi(Card _card) {
		clearFlag();

		// 获取应该要出的牌
		int p[];
		if (_card == null) {
			p = Poke.outCardByItsself(pokes, last, next);
		} else {
			// Finds a suggestion that beats the current card group; when leading, the same search
			// chupaiAI uses is applied.
			p = Poke.findBigThanCardSimple2(_card, pokes, 100);
		}
		if (p == null) {
			return false;
		}

		pokesSelectCount = 0;
		// Raises the first hand entry equal to each suggested card and counts it as selected.
		for (int i = 0; i < p.length; i++) {
			for (int j = 0; j < pokes.length; j++) {
				if (p[i] == pokes[j]) {
					pokesFlag[j] = true;
					pokesSelectCount++;
					break;
				}
			}
		}
		return true;
	}

	private void commitFlag() {// 点击后要上推或下压
		try {
			if (waitForFlag == null || pokesFlag == null || pokes == null)
				return;

			// Each pending touch toggles its card, so touching a raised card lowers it. All
			// pending marks are cleared, even past the hand's length.
			for (int i = 0; i < waitForFlag.length; i++) {
				if (i < pokes.length && i < pokesFlag.length && waitForFlag[i])// 这种判断是为了确保数据安全
				{// if not out of bounds
					pokesFlag[i] = !pokesFlag[i];
				}
				waitForFlag[i] = false;
			}

			pokesSelectCount = 0;
			// Recounts the selection from scratch after the toggles.
			for (int i = pokes.length - 1; i >= 0; i--)// 重新统计已选牌数
			{
				if (i < pokesFlag.length && pokesFlag[i])// if not out of bounds
				{
					pokesSelectCount++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onTuch(View view, MotionEvent event) {
		try {
			float tx = event.getRawX();// 绝对坐标
			float ty = event.getRawY();

			int l, t;
			int pos[] = new int[2];
			view.getLocationInWindow(pos);
			// Turns raw screen coordinates into view coordinates by subtracting the view's
			// position in the window.
			l = (int) (tx - pos[0]);
			t = (int) (ty - pos[1]);

			if (t < pokeTop)// 不是手牌部分
				return;
			if (pokes == null || pokes.length == 0) {
				return;
			}

			// Overlapping cards expose only pokeSpace pixels each, and the last card exposes its
			// full width. A raised card's hit box moves up with it.
			for (int i = pokes.length - 1; i >= 0; i--) {// 从右向左
				int x = pokeLeft + pokeSpace * i;
				int y = pokeTop - (pokesFlag[i] ? ui.getPokeHight(PokeSize.BIG) / 5 : 0);
				int width = i == pokes.length - 1 ? ui.getPokeWidth(PokeSize.BIG) : pokeSpace;
				int height = ui.getPokeHight(PokeSize.BIG);
				if (Poke.inRect(l, t, x, y, width, height)) {
					if (i < waitForFlag.length) {
						waitForFlag[i] = true;
					}
				}
			}

			// Touches are collected across move events, so dragging over several cards marks them
			// all; lifting the finger commits them at once.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				commitFlag();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearFlag() {
		try {
			if (pokesFlag != null && pokes != null) {
				// Only lowers flags within the current hand; pending waitForFlag marks are kept.
				for (int i = pokes.length - 1; i >= 0; i--) {
					if (i < pokesFlag.length)// if not out of bounds
						pokesFlag[i] = false;
				}
				pokesSelectCount = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getSelectPokeCount() {
		return pokesSelectCount;
	}
}
