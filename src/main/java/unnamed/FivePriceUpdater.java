/*
 * Copies the five buy and five sell levels of a real-time quote packet into a FivePriceInfoView.
 * Prices are formatted to the instrument's decimal places, coloured against the view's reference
 * price, and shown as -- when zero. Order counts come from the packet's preformatted strings and
 * are shown as -- when not positive. Because run sets TextView text and colours directly, it has
 * to run on the thread that owns those views, which Android requires to be the UI thread.
 */
package unnamed;

import com.wellebex.armo.sdk.common.busi.quote.QuoteRealTimePacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteSimpleInitPacket;
import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.bondfairy.views.FivePriceInfoView;

import java.text.DecimalFormat;

public class FivePriceUpdater implements Runnable {
    final FivePriceInfoView view;
    /**
     * The quote snapshot is captured at construction and read only when run executes.
     */
    final QuoteRealTimePacket packet;

    public FivePriceUpdater(FivePriceInfoView view, QuoteRealTimePacket packet) {
        this.view = view;
        this.packet = packet;
    }

    @Override
    public void run() {
        // 获取商品的小数位
        int decimalPointSize = QuoteSimpleInitPacket
                .getDecimalPointSize(packet.getCodeInfo());
        // The format stays at two decimals for any decimal size other than 0, 1, 2 or 3. For
        // example, a size of 1 formats 12.34 as 12.3, and a size of 4 falls back here and formats
        // 1.2345 as 1.23.
        DecimalFormat df = new DecimalFormat("0.00"); // 默认两位小数
        // The size-2 branch builds the same pattern as the default, so it gives the same output.
        if (decimalPointSize == 2)
            df = new DecimalFormat("0.00");
        else if (decimalPointSize == 3)
            df = new DecimalFormat("0.000");
        else if (decimalPointSize == 0)
            df = new DecimalFormat("0");
        else if (decimalPointSize == 1)
            df = new DecimalFormat("0.0");

        // All ten price cells are blanked first. Each one is set again below, so every cell ends
        // up showing either a formatted price or --.
        FivePriceInfoView.getBuy1PriceTv(this.view).setText("--");
        FivePriceInfoView.getBuy2PriceTv(this.view).setText("--");
        FivePriceInfoView.getBuy3PriceTv(this.view).setText("--");
        FivePriceInfoView.getBuy4PriceTv(this.view).setText("--");
        FivePriceInfoView.getBuy5PriceTv(this.view).setText("--");

        FivePriceInfoView.getSell1PriceTv(this.view).setText("--");
        FivePriceInfoView.getSell2PriceTv(this.view).setText("--");
        FivePriceInfoView.getSell3PriceTv(this.view).setText("--");
        FivePriceInfoView.getSell4PriceTv(this.view).setText("--");
        FivePriceInfoView.getSell5PriceTv(this.view).setText("--");

        // Index 0 holds level 1 on each side, matching the Buy1/Sell1 views, and the indices go up
        // to level 5.
        float[] buyPrices = new float[]{packet.getBuyPrice1(), packet.getBuyPrice2(),
                packet.getBuyPrice3(), packet.getBuyPrice4(), packet.getBuyPrice5()};
        float[] sellPrices = new float[]{packet.getSellPrice1(), packet.getSellPrice2(),
                packet.getSellPrice3(), packet.getSellPrice4(), packet.getSellPrice5()};

        // A price of exactly 0 shows -- instead of being formatted as 0.00; the same rule applies
        // to every level on both sides.
        if (buyPrices[0] != 0) FivePriceInfoView.getBuy1PriceTv(this.view).setText(df.format(buyPrices[0]));
        else FivePriceInfoView.getBuy1PriceTv(this.view).setText("--");

        if (buyPrices[1] != 0) FivePriceInfoView.getBuy2PriceTv(this.view).setText(df.format(buyPrices[1]));
        else FivePriceInfoView.getBuy2PriceTv(this.view).setText("--");

        if (buyPrices[2] != 0) FivePriceInfoView.getBuy3PriceTv(this.view).setText(df.format(buyPrices[2]));
        else FivePriceInfoView.getBuy3PriceTv(this.view).setText("--");

        if (buyPrices[3] != 0) FivePriceInfoView.getBuy4PriceTv(this.view).setText(df.format(buyPrices[3]));
        else FivePriceInfoView.getBuy4PriceTv(this.view).setText("--");

        if (buyPrices[4] != 0) FivePriceInfoView.getBuy5PriceTv(this.view).setText(df.format(buyPrices[4]));
        else FivePriceInfoView.getBuy5PriceTv(this.view).setText("--");

        if (sellPrices[0] != 0) FivePriceInfoView.getSell1PriceTv(this.view).setText(df.format(sellPrices[0]));
        else FivePriceInfoView.getSell1PriceTv(this.view).setText("--");

        if (sellPrices[1] != 0) FivePriceInfoView.getSell2PriceTv(this.view).setText(df.format(sellPrices[1]));
        else FivePriceInfoView.getSell2PriceTv(this.view).setText("--");

        if (sellPrices[2] != 0) FivePriceInfoView.getSell3PriceTv(this.view).setText(df.format(sellPrices[2]));
        else FivePriceInfoView.getSell3PriceTv(this.view).setText("--");

        if (sellPrices[3] != 0) FivePriceInfoView.getSell4PriceTv(this.view).setText(df.format(sellPrices[3]));
        else FivePriceInfoView.getSell4PriceTv(this.view).setText("--");

        if (sellPrices[4] != 0) FivePriceInfoView.getSell5PriceTv(this.view).setText(df.format(sellPrices[4]));
        else FivePriceInfoView.getSell5PriceTv(this.view).setText("--");

        //改变颜色
        if (FivePriceInfoView.getReferencePrice(this.view) != 0) {
            // This colour block runs only when the reference price is non-zero; otherwise every
            // cell keeps the colour it already had. A non-zero level is coloured by
            // computeColorFor, which compares it with the reference price, and a zero level, which
            // shows --, is set to the red resource.
            if (buyPrices[0] != 0)
                FivePriceInfoView.getBuy1PriceTv(this.view).setTextColor(
                        FivePriceInfoView.computeColorFor(this.view, buyPrices[0], FivePriceInfoView.getReferencePrice(this.view)));
            else
                FivePriceInfoView.getBuy1PriceTv(this.view).setTextColor(FivePriceInfoView.getViewContext(this.view).getResources().getColor(R.color.red));
            if (buyPrices[1] != 0)
                FivePriceInfoView.getBuy2PriceTv(this.view).setTextColor(
                        FivePriceInfoView.computeColorFor(this.view, buyPrices[1], FivePriceInfoView.getReferencePrice(this.view)));
            else
                FivePriceInfoView.getBuy2PriceTv(this.view).setTextColor(FivePriceInfoView.getViewContext(this.view).getResources().getColor(R.color.red));
            if (buyPrices[2] != 0)
                FivePriceInfoView.getBuy3PriceTv(this.view).setTextColor(
                        FivePriceInfoView.computeColorFor(this.view, buyPrices[2], FivePriceInfoView.getReferencePrice(this.view)));
            else
                FivePriceInfoView.getBuy3PriceTv(this.view).setTextColor(FivePriceInfoView.getViewContext(this.view).getResources().getColor(R.color.red));
            if (buyPrices[3] != 0)
                FivePriceInfoView.getBuy4PriceTv(this.view).setTextColor(
                        FivePriceInfoView.computeColorFor(this.view, buyPrices[3], FivePriceInfoView.getReferencePrice(this.view)));
            else
                FivePriceInfoView.getBuy4PriceTv(this.view).setTextColor(FivePriceInfoView.getViewContext(this.view).getResources().getColor(R.color.red));
            if (buyPrices[4] != 0)
                FivePriceInfoView.getBuy5PriceTv(this.view).setTextColor(
                        FivePriceInfoView.computeColorFor(this.view, buyPrices[4], FivePriceInfoView.getReferencePrice(this.view)));
            else
                FivePriceInfoView.getBuy5PriceTv(this.view).setTextColor(FivePriceInfoView.getViewContext(this.view).getResources().getColor(R.color.red));
            // Sell levels follow the same rule as the buy levels above: a non-zero price is
            // compared with the reference price, and a zero price is set to red.
            if (sellPrices[0] != 0)
                FivePriceInfoView.getSell1PriceTv(this.view).setTextColor(
                        FivePriceInfoView.computeColorFor(this.view, sellPrices[0], FivePriceInfoView.getReferencePrice(this.view)));
            else
                FivePriceInfoView.getSell1PriceTv(this.view).setTextColor(FivePriceInfoView.getViewContext(this.view).getResources().getColor(R.color.red));
            if (sellPrices[1] != 0)
                FivePriceInfoView.getSell2PriceTv(this.view).setTextColor(
                        FivePriceInfoView.computeColorFor(this.view, sellPrices[1], FivePriceInfoView.getReferencePrice(this.view)));
            else
                FivePriceInfoView.getSell2PriceTv(this.view).setTextColor(FivePriceInfoView.getViewContext(this.view).getResources().getColor(R.color.red));
            if (sellPrices[2] != 0)
                FivePriceInfoView.getSell3PriceTv(this.view).setTextColor(
                        FivePriceInfoView.computeColorFor(this.view, sellPrices[2], FivePriceInfoView.getReferencePrice(this.view)));
            else
                FivePriceInfoView.getSell3PriceTv(this.view).setTextColor(FivePriceInfoView.getViewContext(this.view).getResources().getColor(R.color.red));
            if (sellPrices[3] != 0)
                FivePriceInfoView.getSell4PriceTv(this.view).setTextColor(
                        FivePriceInfoView.computeColorFor(this.view, sellPrices[3], FivePriceInfoView.getReferencePrice(this.view)));
            else
                FivePriceInfoView.getSell4PriceTv(this.view).setTextColor(FivePriceInfoView.getViewContext(this.view).getResources().getColor(R.color.red));
            if (sellPrices[4] != 0)
                FivePriceInfoView.getSell5PriceTv(this.view).setTextColor(
                        FivePriceInfoView.computeColorFor(this.view, sellPrices[4], FivePriceInfoView.getReferencePrice(this.view)));
            else
                FivePriceInfoView.getSell5PriceTv(this.view).setTextColor(FivePriceInfoView.getViewContext(this.view).getResources().getColor(R.color.red));
        }

        // 更新委买委卖数量
        if (packet.getBuyCount1() > 0) FivePriceInfoView.getBuy1AmountTv(this.view).setText(packet.getBuyCount1Str());
        else FivePriceInfoView.getBuy1AmountTv(this.view).setText("--");

        // As for level 1 just above, a count greater than 0 shows the packet's own string for that
        // count, and 0 or a negative count shows --. The numeric count decides which branch runs,
        // but only the string is displayed.
        if (packet.getBuyCount2() > 0) FivePriceInfoView.getBuy2AmountTv(this.view).setText(packet.getBuyCount2Str());
        else FivePriceInfoView.getBuy2AmountTv(this.view).setText("--");

        if (packet.getBuyCount3() > 0) FivePriceInfoView.getBuy3AmountTv(this.view).setText(packet.getBuyCount3Str());
        else FivePriceInfoView.getBuy3AmountTv(this.view).setText("--");

        if (packet.getBuyCount4() > 0) FivePriceInfoView.getBuy4AmountTv(this.view).setText(packet.getBuyCount4Str());
        else FivePriceInfoView.getBuy4AmountTv(this.view).setText("--");

        if (packet.getBuyCount5() > 0) FivePriceInfoView.getBuy5AmountTv(this.view).setText(packet.getBuyCount5Str());
        else FivePriceInfoView.getBuy5AmountTv(this.view).setText("--");

        // Sell counts use the same rule as the buy counts, checking the numeric value and
        // displaying the matching string.
        if (packet.getSellCount1() > 0) FivePriceInfoView.getSell1AmountTv(this.view).setText(packet.getSellCount1Str());
        else FivePriceInfoView.getSell1AmountTv(this.view).setText("--");

        if (packet.getSellCount2() > 0) FivePriceInfoView.getSell2AmountTv(this.view).setText(packet.getSellCount2Str());
        else FivePriceInfoView.getSell2AmountTv(this.view).setText("--");

        if (packet.getSellCount3() > 0) FivePriceInfoView.getSell3AmountTv(this.view).setText(packet.getSellCount3Str());
        else FivePriceInfoView.getSell3AmountTv(this.view).setText("--");

        if (packet.getSellCount4() > 0) FivePriceInfoView.getSell4AmountTv(this.view).setText(packet.getSellCount4Str());
        else FivePriceInfoView.getSell4AmountTv(this.view).setText("--");

        if (packet.getSellCount5() > 0) FivePriceInfoView.getSell5AmountTv(this.view).setText(packet.getSellCount5Str());
        else FivePriceInfoView.getSell5AmountTv(this.view).setText("--");

    }
}
