package tsou.lib.activity;

/**
 * 带评分的评论列表
 */
public class DetailCommentActivityScore extends DetailCommentActivity {
}
