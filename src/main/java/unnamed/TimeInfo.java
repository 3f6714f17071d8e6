package unnamed;

import java.text.DecimalFormat;

/**
 * A clock label with title, subtitle and start and end values. The -1 defaults are replaced at
 * once by the constructor arguments.
 */
public class TimeInfo {
    private int start, end, position;
    private String time;
    private String title;
    private String subtitle;
    private boolean visible;

    public TimeInfo(int minutes, String title, String subtitle, int start,
                    int end) {
        this.position = 0;
        this.start = -1;
        this.end = -1;
        setTime(minutes);
        setTitle(title);
        setSubtitle(subtitle);
        setStart(start);
        setEnd(end);
    }

    public String getTime() {
        return time;
    }

    /**
     * Formats minutes as HH:mm, two digits each, and the hour keeps only its last two digits.
     * Example: 570 gives "09:30", 1500 gives "25:00", and 6000 gives "00:00".
     */
    public void setTime(int minutes) {
        DecimalFormat format = new DecimalFormat("00");
        format.setMaximumIntegerDigits(2);

        this.time = format.format((short) (minutes / 60)) + ":"
                + format.format((short) (minutes % 60));
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public boolean isVisible() {
        return visible;
    }
}
