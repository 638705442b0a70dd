package nic.mactionsoft.utility;

/**
 * DownLoadData declares a field of this type and never uses it.
 */
public class Session {
}
