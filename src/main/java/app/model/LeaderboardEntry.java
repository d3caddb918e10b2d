/*
 * Plain holder for one leaderboard row.
 */
package app.model;

/**
 * One leaderboard row; the time taken is endTime (total time) minus startTime (remaining time),
 * both in seconds.
 */
public class LeaderboardEntry {

    public String name, photo, rank, endTime, startTime, points;

    /**
     * Arguments are stored under other names: totalTime goes to endTime, remainTime to startTime,
     * and totalCorrect to points.
     */
    public LeaderboardEntry(String name, String photo, String rank, String totalTime, String remainTime,
                            String totalCorrect) {
        this.name = name;
        this.photo = photo;
        this.rank = rank;
        this.endTime = totalTime;
        this.startTime = remainTime;
        this.points = totalCorrect;
    }
}
