package cn.valrevia.hmbank.basic.user;

/**
 * The signed-in user's profile, kept as JSON by UserManager. vp is shown as text; vip is the
 * server's membership flag.
 */
public class User {

    private String nickname;
    private String avatar;
    private String vp;
    private boolean vip;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getVp() {
        return vp;
    }

    public void setVp(String vp) {
        this.vp = vp;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
