package app.main;

public class TaskConstants {
    public static final int DEFAULT_FLAG = 0;
}
