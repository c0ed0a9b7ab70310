/*
 * Loads every game bitmap once from mipmap resources and hands out images and source/destination
 * rectangles for drawing cards, buttons, logos, number digits, tips and speech bubbles. Sprite
 * sheets are sliced into sub-rectangles on first request, and those rectangles are kept in small
 * arrays for reuse. Card faces are composed onto a fresh canvas from a background, a number sheet
 * and a suit-mark sheet, then cached by card number and size. Callers reach the shared object
 * through getInstance, so all screens draw from one set of decoded bitmaps.
 */
package com.daldavel.landlords;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.HashMap;

/*
    Responsible for resources, image, text, etc.
*/

public class Ui {
    private Bitmap[] _zhadanImages;
    private Bitmap _background, tipsImage, _numbers, speakPop;
    private Bitmap _actionButtonGreen, _actionButtonBlue;
    private Bitmap _actionTextTishi, _actionTextChongxuan, _actionTextChupai,
        _actionTextBuchu, _actionTextBujiao, _actionText1Fen, _actionText2Fen, _actionText3Fen;
    private Bitmap _logoBossMan, _logoBossWoman, _logoFamerMan, _logoFamerWoman, _logoHighlight, _logoUnknow;
    private int _logoWidth;
    private Bitmap _pokebg1, _pokebg2, _pokebg3, _pokeMark1, _pokeMark2, _pokeNum1, _pokeNum2, _pokebk1, _pokebk2, _pokebk3;
    private Bitmap _pokeDaWang1, _pokeDaWang2, _pokeDaWang3, _pokeXiaoWang1, _pokeXiaoWang2, _pokeXiaoWang3;
    private Bitmap _pokeMask1;
    private Bitmap _feiji, _zouni, _robot, _rocket;
    private Rect[] speakPopRect, numberRect, tipRect;
    /**
     * Reused by getCenterDrawPoint on every call, so a returned point is only valid until the next
     * call.
     */
    private Point _textPointTmp;
    private Rect[] _pokeNumSrcRect, _pokeMarkSrcRect, _pokeNumTargetRect, _pokeMarkTargetRect;
    /**
     * Card dimensions read from the BIG and MID background bitmaps in the constructor.
     */
    private int _pokeHight1, _pokeWidth1, _pokeHight2, _pokeWidth2, _pokeSpaceX, _pokeSpaceY;
    private Paint _paint;
    private Context _context;
    /**
     * Composed card bitmaps keyed by "poke<number>_<size>"; getPokeImage fills it.
     */
    private HashMap<String, Bitmap> _imageStorePokes;

    private static Ui instance;

    public Ui(Context context) {
        _context = context;
        _imageStorePokes = new HashMap<>();

        // 分配空间
        speakPopRect = new Rect[3];
        // Holds one slot per digit; getNumberRect only fills indexes 0 through 9.
        numberRect = new Rect[11];
        tipRect = new Rect[2];

        // Number-cell cache: 13 columns times 2 rows for the BIG sheet, and again for the shared
        // MID/SMALL sheet.
        _pokeNumSrcRect = new Rect[52];
        // Suit-mark cache: 4 suits for the BIG sheet, then 4 for the MID/SMALL sheet.
        _pokeMarkSrcRect = new Rect[8];
        _pokeNumTargetRect = new Rect[3];
        _pokeMarkTargetRect = new Rect[3];

        _paint = new Paint();
        _paint.setAntiAlias(true);
        _paint.setFilterBitmap(true);


        _numbers = getImage(R.mipmap.number);
        speakPop = getImage(R.mipmap.pop);
        tipsImage = getImage(R.mipmap.tip);
        _background = getImage(R.mipmap.background);

        // background
        if (_background.getHeight() < DDZ.SCREEN_HEIGHT || _background.getWidth() < DDZ.SCREEN_WIDTH) {
            _background = Bitmap.createScaledBitmap(_background, DDZ.SCREEN_WIDTH, DDZ.SCREEN_HEIGHT, false);
        }

        _textPointTmp = new Point();

        // 加载静态资源
        _actionButtonGreen = getImage(R.mipmap.btn_green);
        _actionButtonBlue = getImage(R.mipmap.btn_blue);
        _actionTextBuchu = getImage(R.mipmap.buchu);
        _actionTextBujiao = getImage(R.mipmap.bujiao);
        _actionTextChongxuan = getImage(R.mipmap.chongxuan);
        _actionTextChupai = getImage(R.mipmap.chupai);
        _actionTextTishi = getImage(R.mipmap.tishi);
        _actionText1Fen = getImage(R.mipmap.yifen);
        _actionText2Fen = getImage(R.mipmap.liangfen);
        _actionText3Fen = getImage(R.mipmap.sanfen);

        _logoBossMan = getImage(R.mipmap.logo_boss_man);
        _logoBossWoman = getImage(R.mipmap.logo_boss_woman);
        _logoFamerMan = getImage(R.mipmap.logo_famer_man);
        _logoFamerWoman = getImage(R.mipmap.logo_famer_woman);
        _logoUnknow = getImage(R.mipmap.logo_unknow);
        _logoHighlight = getImage(R.mipmap.logo_highlight);

        _pokebg1 = getImage(R.mipmap.pokebg1);
        _pokebg2 = getImage(R.mipmap.pokebg2);
        _pokebg3 = getImage(R.mipmap.pokebg3);
        _pokebk1 = getImage(R.mipmap.pokebk1);
        _pokebk2 = getImage(R.mipmap.pokebk2);
        _pokebk3 = getImage(R.mipmap.pokebk3);
        _pokeMark1 = getImage(R.mipmap.pokemark1);
        _pokeMark2 = getImage(R.mipmap.pokemark2);
        _pokeNum1 = getImage(R.mipmap.pokenum1);
        _pokeNum2 = getImage(R.mipmap.pokenum2);
        _pokeDaWang1 = getImage(R.mipmap.poke_dawang1);
        _pokeDaWang2 = getImage(R.mipmap.poke_dawang2);
        _pokeDaWang3 = getImage(R.mipmap.poke_dawang3);
        _pokeXiaoWang1 = getImage(R.mipmap.poke_xiaowang1);
        _pokeXiaoWang2 = getImage(R.mipmap.poke_xiaowang2);
        _pokeXiaoWang3 = getImage(R.mipmap.poke_xiaowang3);
        _pokeMask1 = getImage(R.mipmap.poke_mask1);
        _robot = getImage(R.mipmap.robot);

        _feiji = getImage(R.mipmap.feiji);
        _zouni = getImage(R.mipmap.go);
        _rocket = getImage(R.mipmap.rocket);

        _zhadanImages = new Bitmap[10];
        for (int i = 0; i < 10; i ++) {
            // Frames are looked up by name zhadan_1 to zhadan_10; a name with no matching resource
            // leaves a null entry.
            _zhadanImages[i] = getImage("zhadan_" + (i + 1));
        }

        // poker size
        _logoWidth = _logoBossMan.getHeight();
        _pokeHight1 = _pokebg1.getHeight();
        _pokeWidth1 = _pokebg1.getWidth();
        _pokeHight2 = _pokebg2.getHeight();
        _pokeWidth2 = _pokebg2.getWidth();
        // Card overlap spacing derives from the MID card width; for a 100 px wide card, X spacing
        // is 40 and Y spacing is 66.
        _pokeSpaceX = _pokeWidth2 * 2 / 5;
        _pokeSpaceY = _pokeWidth2 * 2 / 3;

    }

    /**
     * Double-checked locking creates the instance once; the context passed on that first call is
     * the one kept, and later contexts are ignored.
     */
    public static Ui getInstance(Context context) {
        if (instance == null) {
            synchronized (Ui.class) {
                if (instance == null) {
                    instance = new Ui(context);
                }
            }
        }

        return instance;
    }

    private Bitmap getImage(String name) {
        // getIdentifier yields 0 when no mipmap has this name, which leads to a null return.
        int id = _context.getResources().getIdentifier(name, "mipmap", _context.getPackageName());
        if (id > 0) {
            return getImage(id);
        }
        return null;
    }

    private Bitmap getImage(int id) {
        try {
            // Any exception while decoding is printed and turned into null, so callers may receive
            // null bitmaps.
            return BitmapFactory.decodeResource(_context.getResources(), id);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Bitmap getFeijiImg() { return _feiji; }
    public Bitmap getRocket() { return _rocket; }
    public Bitmap getZouniImg() { return _zouni; }
    public Bitmap[] getZhadanImages() { return _zhadanImages; }
    public Bitmap getRobot() { return _robot; }
    public Bitmap getBackgroundImg() { return _background; }
    public Bitmap getTipImg() { return tipsImage; }
    public Rect getTipRect(int pos) {
        if (pos < 0 || pos > 1) return null;
        // The tip sheet is two equal rows stacked vertically; pos 1 selects the lower half.
        if ((tipRect[pos] == null) || (tipRect[pos].isEmpty())) {
            tipRect[pos] = new Rect();
            int height = tipsImage.getHeight() / 2;
            int width = tipsImage.getWidth();
            tipRect[pos].set(0, pos * height, width, (pos + 1) * height);
        }
        return tipRect[pos];
    }

    public Bitmap getNumberImg() { return _numbers; }
    public Rect getNumberRect(int pos) {
        if (pos < 0 || pos > 9) return null;
        // The digit sheet is ten equal columns at 10% of its width each; with a 200 px sheet, pos
        // 3 gives columns 60 to 80.
        if ((numberRect[pos] == null) || (numberRect[pos].isEmpty())) {
            numberRect[pos] = new Rect();
            int width = (int)(_numbers.getWidth() * 0.1);
            int height = _numbers.getHeight();
            numberRect[pos].set(pos * width, 0, (pos + 1) * width, height);
        }
        return numberRect[pos];
    }

    public Bitmap getPokeBgMaskImg() { return _pokeMask1; }

    public Bitmap getSpeakPopImg() { return speakPop; }
    public Rect getSpeakPop(int pos) {
        if (pos < 0 || pos > 2) return null;
        // The bubble sheet is three equal columns; pos selects the column.
        if ((speakPopRect[pos] == null) || (speakPopRect[pos].isEmpty())) {
            int height = speakPop.getHeight();
            int width = speakPop.getWidth() / 3;
            speakPopRect[pos] = new Rect();
            speakPopRect[pos].set(pos * width, 0, pos * width + width, height);
        }
        return speakPopRect[pos];
    }

    public Bitmap getActionButton(ButtonType type) {
        switch (type) {
            case BUTTON_BLUE:
                return _actionButtonBlue;
            case BUTTON_GREEN:
                return _actionButtonGreen;
        }
        return null;
    }

    public Bitmap getButtonText(TextType type) {
        switch (type) {
            case TEXT_TISHI:
                return _actionTextTishi;
            case TEXT_CHONGXUAN:
                return _actionTextChongxuan;
            case TEXT_CHUPAI:
                return _actionTextChupai;
            case TEXT_BUCHU:
                return _actionTextBuchu;
            case TEXT_BUJIAO:
                return _actionTextBujiao;
            case TEXT_1FEN:
                return _actionText1Fen;
            case TEXT_2FEN:
                return _actionText2Fen;
            case TEXT_3FEN:
                return _actionText3Fen;
        }
        return null;
    }

    public Point getCenterDrawPoint(Rect buttonRect, Bitmap textImage) {
        int w = textImage.getWidth();
        int h = textImage.getHeight();

        // Offsets by half the text size so the text image sits centred in the button rectangle.
        _textPointTmp.set(buttonRect.centerX() - w / 2, buttonRect.centerY() - h / 2);

        return _textPointTmp;
    }

    public int getLogoWidth() { return _logoWidth; }

    public Bitmap getLogo(LogoType type, Direction forward) {
        switch (type) {
            case HIGHLIGHT:
                return _logoHighlight;
            case BOSS_MAN:
                return _logoBossMan;
            case BOSS_WOMAN:
                return _logoBossWoman;
            case FAMER_MAN:
                return _logoFamerMan;
            case FAMER_WOMAN:
                return _logoFamerWoman;
            case UNKNOW:
                return _logoUnknow;
        }
        return null;
    }

    public Bitmap getPokeBkImage(PokeSize size) {
        switch (size) {
            case BIG:
                return _pokebk1;
            case MID:
                return _pokebk2;
            case SMALL:
                return _pokebk3;
        }
        return null;
    }

    /**
     * Only 17 selects the DaWang image; any other num, including 16, returns the XiaoWang image of
     * that size.
     */
    public Bitmap getPokeWang(int num, PokeSize size) {
        switch (size) {
            case BIG:
                if (num == 17) return _pokeDaWang1;
                return _pokeXiaoWang1;
            case MID:
                if (num == 17) return _pokeDaWang2;
                return _pokeXiaoWang2;
            case SMALL:
                if (num == 17) return _pokeDaWang3;
                return _pokeXiaoWang3;
        }
        return null;
    }

    /**
     * MID and SMALL share one mark sheet and one number sheet, so their source rectangles also
     * share cache slots.
     */
    public Bitmap getPokeMarkImage(PokeSize size) {
        switch (size) {
            case BIG:
                return _pokeMark1;
            case MID:
            case SMALL:
                return _pokeMark2;
        }
        return null;
    }

    public Bitmap getPokeBackgroundImage(PokeSize size) {
        switch (size) {
            case BIG:
                return _pokebg1;
            case MID:
                return _pokebg2;
            case SMALL:
                return _pokebg3;
        }
        return null;
    }

    public Bitmap getPokeNumImage(PokeSize size) {
        switch (size) {
            case BIG:
                return _pokeNum1;
            case MID:
            case SMALL:
                return _pokeNum2;
        }
        return null;
    }

    public Rect getPokeNumSrcRect(int pokeNum, PokeSize size) {
        int v = Poke.getPokeValue(pokeNum);
        // Parity of the card number picks the row of the number sheet, and value minus 3 picks the
        // column. The index stays in 0..12 only for values 3 to 15.
        int type = pokeNum % 2;
        int pos = v - 3;
        int tar = 0;
        if (type != 0) {
            tar = 13;
        }
        if (size != PokeSize.BIG) {
            tar += 26;
        }
        tar += pos;
        // Example: an odd card of value 5 at MID gives tar = 13 + 26 + 2 = 41, left = 2w + 2, top
        // = h and right = 3w. Each cell drops its first 2 px, so every cell measures (w - 2) by h.
        if ((_pokeNumSrcRect[tar] == null) || (_pokeNumSrcRect[tar].isEmpty())) {
            Bitmap num = _pokeNum1;
            if (size != PokeSize.BIG) {
                num = _pokeNum2;
            }
            int w = num.getWidth() / 13;
            int h = num.getHeight() / 2;

            _pokeNumSrcRect[tar] = new Rect();
            _pokeNumSrcRect[tar].left = pos * w + 2;
            _pokeNumSrcRect[tar].top = type * h;
            _pokeNumSrcRect[tar].right = _pokeNumSrcRect[tar].left + w - 2;
            _pokeNumSrcRect[tar].bottom = _pokeNumSrcRect[tar].top + h;
        }
        return _pokeNumSrcRect[tar];
    }

    public Rect getPokeMarkSrcRect(int pokeNum, PokeSize size) {
        // The card number modulo 4 picks one of four equal columns in the mark sheet.
        int type = pokeNum % 4;
        int tar = 0;
        if (size != PokeSize.BIG) {
            tar = 4;
        }
        tar += type;
        if ((_pokeMarkSrcRect[tar] == null) || (_pokeMarkSrcRect[tar].isEmpty())) {
            Bitmap mark = _pokeMark1;
            if (size != PokeSize.BIG) {
                mark = _pokeMark2;
            }
            int w = mark.getWidth() / 4;
            int h = mark.getHeight();

            _pokeMarkSrcRect[tar] = new Rect();
            _pokeMarkSrcRect[tar].left = type * w;
            _pokeMarkSrcRect[tar].top = 0;
            _pokeMarkSrcRect[tar].right = _pokeMarkSrcRect[tar].left + w;
            _pokeMarkSrcRect[tar].bottom = h;
        }
        return _pokeMarkSrcRect[tar];
    }

    public Rect getPokeNumTargetRect(PokeSize size) {
        int tar = 0;
        int width;
        switch (size) {
            case BIG:
                tar = 2;
                // The number anchor sits a fifth of the card width in for BIG and MID, and at the
                // middle for SMALL. The cache slot is 2, 1 and 0 respectively.
                width = _pokebg1.getWidth() / 5;
                break;
            case MID:
                tar = 1;
                width = _pokebg2.getWidth() / 5;
                break;
            case SMALL:
            default:
                tar = 0;
                width = _pokebg3.getWidth() / 2;
                break;
        }

        if ((_pokeNumTargetRect[tar] == null) || _pokeNumTargetRect[tar].isEmpty()) {
            // Card 0 serves only as a size template; every number cell of a sheet has the same
            // width and height.
            Rect src = getPokeNumSrcRect(0, size);

            _pokeNumTargetRect[tar] = new Rect();
            _pokeNumTargetRect[tar].left = width - src.width() / 2;
            // Top is set equal to left, so the number is inset by the same distance from the left
            // and top edges.
            _pokeNumTargetRect[tar].top = _pokeNumTargetRect[tar].left;
            _pokeNumTargetRect[tar].right = _pokeNumTargetRect[tar].left + src.width();
            _pokeNumTargetRect[tar].bottom = _pokeNumTargetRect[tar].top + src.height();
        }

        return _pokeNumTargetRect[tar];
    }

    public Rect getPokeMarkTargetRect(PokeSize size) {
        int tar = 0;
        switch (size) {
            case BIG:
                tar = 2;
                break;
            case MID:
                tar = 1;
                break;
            case SMALL:
            default:
                tar = 0;
                break;
        }

        if ((_pokeMarkTargetRect[tar] == null) || (_pokeMarkTargetRect[tar].isEmpty())) {
            Rect num = getPokeNumTargetRect(size);
            Rect src = getPokeMarkSrcRect(0, size);

            _pokeMarkTargetRect[tar] = new Rect();
            // The mark is centred under the number, with its top at 1.1 times the number's bottom;
            // a bottom of 50 gives a top of 55.
            _pokeMarkTargetRect[tar].left = num.centerX() - src.width() / 2;
            _pokeMarkTargetRect[tar].top = (int)(num.bottom * 1.1);
            _pokeMarkTargetRect[tar].right = _pokeMarkTargetRect[tar].left + src.width();
            _pokeMarkTargetRect[tar].bottom = _pokeMarkTargetRect[tar].top + src.height();
        }

        return _pokeMarkTargetRect[tar];
    }

    // 生成牌
    public Bitmap getPokeImage(int pokeNum, PokeSize size) {
        if (size != PokeSize.SMALL) return null;
        // Every negative number collapses to -1, so all face-down cards share one cache entry and
        // the card-back image.
        if (pokeNum < 0) pokeNum = -1;
        String key = "poke" + pokeNum + "_" + size;
        // A cached hit returns the same Bitmap instance that earlier callers received.
        if (_imageStorePokes.containsKey(key)) {
            return _imageStorePokes.get(key);
        }

        if (pokeNum < 0) {
            Bitmap result = getPokeBkImage(size);
            _imageStorePokes.put(key, result);
            return result;
        }

        int value = Poke.getPokeValue(pokeNum);
        // Values 16 and 17 use whole pre-drawn joker images instead of being composed.
        if (value == 17 || value == 16) {
            Bitmap result = getPokeWang(value, size);
            _imageStorePokes.put(key, result);
            return result;
        }

        Bitmap bg, mark, num;
        switch (size) {
            case BIG:
                bg = _pokebg1;
                mark = _pokeMark1;
                num = _pokeNum1;
                break;
            case MID:
                bg = _pokebg2;
                mark = _pokeMark2;
                num = _pokeNum2;
                break;
            case SMALL:
                bg = _pokebg3;
                mark = _pokeMark2;
                num = _pokeNum2;
                break;
            default:
                return null;
        }

        int type = pokeNum % 4;
        int type2 = pokeNum % 2;

        int markh = mark.getHeight();
        int markw = mark.getWidth() / 4;
        int numh = num.getHeight() / 2;
        int numw = num.getWidth() / 13;

        // These rectangles slice the sheets like getPokeNumSrcRect and getPokeMarkSrcRect, but use
        // full-width cells without the 2 px trim and are built fresh each time.
        Rect numSrc = new Rect(numw * (value - 3), type2 * numh, numw * (value - 3) + numw, type2 * numh + numh);
        Rect markSrc = new Rect(markw * type, 0, markw * type + markw, markh);

        int w = bg.getWidth();
        int h = bg.getHeight();

        // The card is composed on a new ARGB_8888 bitmap the size of the chosen background, then
        // stored in the cache.
        Bitmap temp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(temp);
        canvas.drawBitmap(bg, 0, 0, null);

        if (size != PokeSize.SMALL) {
            int x = w / 5;
            // For corner layout, the number's left and top are both inset by x minus half its
            // width, and the mark goes below it after a gap of h/20.
            Rect numDst = new Rect(x - numSrc.width() / 2, x - numSrc.width() / 2, x + numSrc.width() / 2, x - numSrc.width() / 2 + numSrc.height());
            Rect markDst = new Rect(x - markSrc.width() / 2, numDst.bottom + h / 20, x + markSrc.width() / 2, numDst.bottom + h / 20 + markSrc.height());
            canvas.drawBitmap(num, numSrc, numDst, _paint);
            canvas.drawBitmap(mark, markSrc, markDst, _paint);
            // Rotating the canvas 180 degrees about the centre makes the same destination
            // rectangles draw the upside-down copy in the opposite corner.
            canvas.rotate(180, w / 2, h / 2);
            canvas.drawBitmap(num, numSrc, numDst, _paint);
            canvas.drawBitmap(mark, markSrc, markDst, _paint);

            canvas.save();
            canvas.restore();
        } else {
            int x = w / 2;
            int y = h / 2;
            // Centred layout puts the number just above the middle and the mark just below, each
            // h/40 from the centre; with h = 80 and y = 40, the number ends at 38 and the mark
            // starts at 42.
            Rect numDst = new Rect(x - numSrc.width() / 2, y - numSrc.height() - h / 40, x + numSrc.width() / 2, y - h / 40);
            Rect markDst = new Rect(x - markSrc.width() / 2, y + h / 40, x + markSrc.width() / 2, y + h / 40 + markSrc.height());
            canvas.drawBitmap(num, numSrc, numDst, _paint);
            canvas.drawBitmap(mark, markSrc, markDst, _paint);

            canvas.save();
        }

        _imageStorePokes.put(key, temp);

        return temp;
    }

    /**
     * SMALL has no stored height and falls through to 0; getPokeWidth below behaves the same way.
     */
    public int getPokeHight(PokeSize size) {
        switch (size) {
            case BIG:
                return _pokeHight1;
            case MID:
                return _pokeHight2;
        }

        return 0;
    }

    public int getPokeWidth(PokeSize size) {
        switch (size) {
            case BIG:
                return _pokeWidth1;
            case MID:
                return _pokeWidth2;
        }

        return 0;
    }

    public int getPokeSpaceX() { return _pokeSpaceX; }
    public int getPokeSpaceY() { return _pokeSpaceY; }

    public static final int ERROR_CARD_GROUP = 0;
    public static final int ERROR_CARD_SMALL = 1;

    public enum LogoType {
        BOSS_MAN,
        BOSS_WOMAN,
        FAMER_MAN,
        FAMER_WOMAN,
        HIGHLIGHT,
        UNKNOW,
    }

    public enum TextType {
        TEXT_BUCHU,
        TEXT_BUJIAO,
        TEXT_CHONGXUAN,
        TEXT_CHUPAI,
        TEXT_TISHI,
        TEXT_1FEN,
        TEXT_2FEN,
        TEXT_3FEN,
    }

    public enum ButtonType {
        BUTTON_GREEN,
        BUTTON_BLUE,
    }

    public enum Direction {
        FRONT,
        REVERSE,
    }

    /**
     * BIG, MID and SMALL pick among the three image sets. The target-rect caches store them at
     * indexes 2, 1 and 0.
     */
    public enum PokeSize {
        BIG,
        MID,
        SMALL,
    }
}
