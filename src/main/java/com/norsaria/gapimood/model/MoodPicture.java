package com.norsaria.gapimood.model;

/**
 * One row of the mood-picture table: the mood date is in minutes, as in the picture file name
 * "<userId>-<date>.jpeg".
 */
public class MoodPicture
{
    private long id;
    private long userId;
    /**
     * Minutes, not milliseconds, so it matches the number in the picture file name.
     */
    private long date;

    public MoodPicture(long id, long userId, long date)
    {
        this.id = id;
        this.userId = userId;
        this.date = date;
    }

    public long getDate()
    {
        return date;
    }
}
