/*
 * Holds one displayed tick row as text; only the time is derived, from a minute count, and the
 * other values are stored as given.
 */
package unnamed;

import java.text.DecimalFormat;

/**
 * One row of the tick list: time, price and volume, with the volume's and the price's colours. The
 * -1 defaults are replaced at once by the constructor arguments.
 */
public class TimeInfo {
    private int volumeColor, priceColor, position;
    private String time;
    private String price;
    private String volume;
    private boolean visible;

    public TimeInfo(int minutes, String price, String volume, int volumeColor,
                    int priceColor) {
        this.position = 0;
        this.volumeColor = -1;
        this.priceColor = -1;
        setTime(minutes);
        setPrice(price);
        setVolume(volume);
        setVolumeColor(volumeColor);
        setPriceColor(priceColor);
    }

    public String getTime() {
        return time;
    }

    public void setTime(int minutes) {
        // Hours and minutes are each padded to two digits, and at most two integer digits are
        // kept. For example, 570 gives 09:30, and 7530 gives 125 hours, shown as 25:30. A negative
        // count such as -90 gives -01:-30.
        DecimalFormat format = new DecimalFormat("00");
        format.setMaximumIntegerDigits(2);

        this.time = format.format((short) (minutes / 60)) + ":"
                + format.format((short) (minutes % 60));
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setVolumeColor(int volumeColor) {
        this.volumeColor = volumeColor;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getVolume() {
        return volume;
    }

    public void setPriceColor(int priceColor) {
        this.priceColor = priceColor;
    }

    public int getVolumeColor() {
        return volumeColor;
    }

    public int getPriceColor() {
        return priceColor;
    }

    public boolean isVisible() {
        return visible;
    }
}
