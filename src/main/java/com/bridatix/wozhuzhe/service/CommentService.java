/*
 * Reads, writes and syncs topic comments and praises, which share one Comment class told apart by
 * a type field, between the AVOS Cloud backend and the local LiteOrm database. Server queries are
 * turned into local entities, often saved, and filled with their topic and users through
 * TopicManager and UserService. Read state and comment validity are kept as local columns, while
 * the server marks validity with its own value. Praises are toggled on screen first by
 * updatePraiseView; syncPraises later brings the server record in line with each topic's local
 * praise flag and clears the topic's need-update mark. New comments also bump topic comment counts
 * and the author's follow count and notify users through ChatService.
 */
package com.bridatix.wozhuzhe.service;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.WZZApp;
import com.bridatix.wozhuzhe.avobject.Comment;
import com.bridatix.wozhuzhe.avobject.Topic;
import com.bridatix.wozhuzhe.avobject.User;
import com.bridatix.wozhuzhe.entity._Comment;
import com.bridatix.wozhuzhe.entity._Topic;
import com.bridatix.wozhuzhe.entity._User;
import com.bridatix.wozhuzhe.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CommentService {
	public boolean syncing = false;

	private static CommentService instance = null;

	private CommentService() {
	}

	/**
	 * Lazily creates the one shared instance; synchronized so concurrent first calls cannot build
	 * two.
	 */
	public synchronized static CommentService getInstance() {
		if (instance == null) {
			instance = new CommentService();
		}
		return instance;
	}

	/**
	 * 查询用户评论列表
	 * 
	 * @param newerThan
	 *            只查询晚于该时间的评论
	 * @throws AVException
	 */
	public List getUserComments(String userId, Date newerThan, int skip,
			int limit, boolean isRead) throws AVException {
		AVQuery<Comment> query = AVObject.getQuery(Comment.class);
		query.whereEqualTo("user", new User(userId));

		query.addDescendingOrder("createdAt");

		if (newerThan != null) {
			query.whereGreaterThan("createdAt", newerThan);
		}

		// A negative skip leaves the server default; a limit of zero or less becomes 10.
		if (skip >= 0) {
			query.setSkip(skip);
		}

		if (limit > 0) {
			query.limit(limit);
		} else {
			query.limit(10);
		}
		List<Comment> comments = query.find();
		// Each fetched comment is saved locally with the given read flag before being returned.
		return convertAndMarkRead(comments, isRead);
	}

	public _Comment fetchLatestUserComment(String userId) throws AVException {
		_Comment _comment = null;
		AVQuery<Comment> query = AVObject.getQuery(Comment.class);
		query.whereEqualTo("user", new User(userId));
		query.setLimit(2);
		query.orderByDescending("createdAt");
		List<Comment> comments = query.find();
		if (comments != null && comments.size() > 0) {
			_comment = comments.get(0).toEntity();
			// Only the newest comment is used; it is filled with its topic and users and then
			// saved locally.
			fillCommentTopic(_comment);
			WZZApp.getInstance().getDatabase().save(_comment);
		}

		return _comment;
	}

	public _Comment findLatestCommentByUser(String userId) {
		_Comment comment = null;
		if (userId != null) {
			QueryBuilder<_Comment> qb = new QueryBuilder<_Comment>(
					_Comment.class).appendOrderDescBy("createdAt").where(
					"userId = ? ", new String[] { userId }).limit("1");

			List<_Comment> comments = WZZApp.getInstance().getDatabase()
					.query(qb);
			if (comments != null && comments.size() > 0) {
				comment = comments.get(0);
				// Reads from the local database only; the user may be loaded asynchronously, so
				// the returned comment can arrive before its user object is filled.
				comment.setTopic(TopicManager.getInstance().getTopic(
						comment.getTopicId()));
				comment.setUser(UserService.getInstance().getUserOrLoadAsync(
						comment.getUserId()));
			}
		}
		return comment;
	}

	public Date findLatestCommentTimeByUser(String userId) {
		Date createdAt = null;
		if (userId != null) {
			// Selects only createdAt, newest first, so the result is the most recent local comment
			// time for the user, or null with no rows or a null id.
			QueryBuilder<_Comment> qb = new QueryBuilder<_Comment>(
					_Comment.class).appendOrderDescBy("createdAt").columns(
					new String[] { "createdAt" }).where("userId = ? ",
					new String[] { userId }).limit("1");
			List<_Comment> comments = WZZApp.getInstance().getDatabase()
					.query(qb);
			if (comments != null && comments.size() > 0) {
				_Comment comment = comments.get(0);
				createdAt = comment.getCreatedAt();
			}
		}
		return createdAt;
	}

	public Date findLatestCommentTimeByTopic(String topicId) {
		Date createdAt = null;
		if (topicId != null) {
			// Same as the per-user lookup but keyed on topic; syncTopicComments uses this as the
			// lower bound for fetching newer comments.
			QueryBuilder<_Comment> qb = new QueryBuilder<_Comment>(
					_Comment.class).appendOrderDescBy("createdAt").columns(
					new String[] { "createdAt" }).where("topicId = ? ",
					new String[] { topicId }).limit("1");
			List<_Comment> comments = WZZApp.getInstance().getDatabase()
					.query(qb);
			if (comments != null && comments.size() > 0) {
				_Comment comment = comments.get(0);
				createdAt = comment.getCreatedAt();
			}
		}
		return createdAt;
	}

	/**
	 * 从本地数据库查询某个用户的有效评论
	 * 
	 * @throws AVException
	 */
	public List getValidComments(String userId, String type, int skip, int limit)
			throws AVException {
		int _skip = 0;
		int _limit = 100;
		// Negative arguments fall back to 0 and 100; a limit of exactly 0 is passed through as a
		// zero-row limit.
		if (skip >= 0) {
			_skip = skip;
		}
		if (limit >= 0) {
			_limit = limit;
		}

		QueryBuilder<_Comment> qb = new QueryBuilder<_Comment>(_Comment.class)
				.appendOrderDescBy("createdAt").where(
						"userId = ? and valid = ? ",
						new String[] { userId, "true" }).limit(
						_skip + "," + _limit);
		if (type != null) {
			// Adds an extra AND condition only when a type is given; otherwise all valid types are
			// returned.
			qb.whereAnd("type = ? ", new String[] { type });
		}

		List<_Comment> comments = WZZApp.getInstance().getDatabase().query(qb);
		if (comments != null && comments.size() > 0) {
			for (_Comment comment : comments) {
				fillCommentTopic(comment);
			}
			return comments;
		}
		// Returns null rather than an empty list when nothing matches, so callers must check.
		return null;
	}

	/**
	 * 查询话题评论
	 * 
	 * @param newerThan
	 *            只查询更新时间晚于该时间的评论
	 * @throws AVException
	 */
	public List getTopicComments(String topicId, Date newerThan, String type,
			int skip, int limit, boolean isRead) throws AVException {
		AVQuery<Comment> query = AVObject.getQuery(Comment.class);
		if (type != null) {
			query.whereEqualTo("type", type);
		}
		query.whereEqualTo("topic", new Topic(topicId));
		query.whereEqualTo("valid", "T");

		// Ordered and filtered by updatedAt, so a comment edited after newerThan is fetched again
		// even if it was created earlier.
		query.orderByDescending("updatedAt");
		if (newerThan != null) {
			query.whereGreaterThan("updatedAt", newerThan);
		}

		// Skip is applied as given, unlike the user query which guards against negatives.
		query.setSkip(skip);

		if (limit > 0) {
			query.limit(limit);
		}
		List<Comment> comments = query.find();
		return convertAndMarkRead(comments, isRead);
	}

	/**
	 * 查询话题评论
	 * 
	 * @param newerThan
	 *            只查询更新时间晚于该时间的评论
	 * @throws AVException
	 */
	public List getTopicCommentsConverted(String topicId, Date newerThan,
			String type, int skip, int limit) throws AVException {
		AVQuery<Comment> query = AVObject.getQuery(Comment.class);
		if (type != null) {
			query.whereEqualTo("type", type);
		}
		query.whereEqualTo("topic", new Topic(topicId));
		query.whereEqualTo("valid", "T");

		query.orderByDescending("updatedAt");
		if (newerThan != null) {
			query.whereGreaterThan("updatedAt", newerThan);
		}

		query.setSkip(skip);

		if (limit > 0) {
			query.limit(limit);
		}
		List<Comment> comments = query.find();
		// Unlike getTopicComments, this neither saves locally nor resolves the topic; only the
		// users are filled.
		return convertComments(comments);
	}

	/**
	 * 计算某个话题的评论数
	 * 
	 * @throws AVException
	 */
	public int countTopicComments(String topicId, String type)
			throws AVException {
		AVQuery<Comment> query = AVObject.getQuery(Comment.class);
		if (type != null) {
			query.whereEqualTo("type", type);
		}
		query.whereEqualTo("topic", new Topic(topicId));
		query.whereEqualTo("valid", "T");
		return query.count();
	}

	private void markCommentRead(_Comment _comment) {
		_comment.setReaded(true);
		WZZApp.getInstance().getDatabase().update(_comment);
	}

	public void markAllCommentsRead() {
		// Finds the unread comments others left on the user's own topics and updates each row one
		// at a time.
		List<_Comment> comments = getUnreadComments(TopicManager.getInstance()
				.getOwnTopicIds());
		for (_Comment comment : comments) {
			markCommentRead(comment);
		}
	}

	public List<_Comment> getUnreadComments(String[] topicIds) {
		WhereBuilder builder = new WhereBuilder();
		// 不是自己的
		builder.noEquals("userId", User.getCurrentUserId());
		builder.and();
		builder.in("topicId", topicIds);
		// Local flags are stored as the strings "false" and "true", so comparisons use those
		// strings.
		builder.andEquals("isReaded", "false");
		builder.andEquals("valid", "true");

		QueryBuilder<_Comment> qb = new QueryBuilder<_Comment>(_Comment.class);
		qb.where(builder);

		return WZZApp.getInstance().getDatabase().query(qb);
	}

	@Deprecated
	public void syncTopicComments(int size, boolean markAllRead)
			throws AVException {
		List topics = TopicManager.getInstance().getLocalOwnTopics();
		int topicSize = topics.size();
		if (size > 0) {
			// A positive size caps how many own topics are synced; for example size 3 with 8 local
			// topics syncs only the first 3.
			topicSize = topics.size() > size ? size : topics.size();
		}
		for (int i = 0; i < topicSize; i++) {
			Date latestComment = findLatestCommentTimeByTopic(((_Topic) topics
					.get(i)).getObjectId());
			// Each topic fetches up to 100 comments updated after its newest local createdAt, and
			// getTopicComments saves them with the given read flag.
			getTopicComments(((_Topic) topics.get(i)).getObjectId(),
					latestComment, null, 0, 100, markAllRead);
		}
	}

	@Deprecated
	public List getCommentsPage(int skip, int limit) throws AVException {
		return getCommentsForTopics(TopicManager.getInstance()
				.getOwnTopicIds(), skip, limit);
	}

	/**
	 * 查询自己的评论
	 * 
	 * @throws AVException
	 */
	public List getMyComments(int skip, int limit) throws AVException {
		AVQuery<Comment> query = AVObject.getQuery(Comment.class);
		query.whereEqualTo("user", User.getCurrent());
		query.whereEqualTo("valid", "T");
		query.orderByDescending("updatedAt");
		if (skip > 0) {
			query.setSkip(skip);
		}
		if (limit > 0) {
			query.limit(limit);
		}

		List<Comment> comments = query.find();

		List<_Comment> _comments = new ArrayList<_Comment>();
		if (comments != null && comments.size() > 0) {
			for (Comment comment : comments) {
				_Comment _comment = comment.toEntity();
				fillCommentTopic(_comment);

				_comments.add(_comment);
			}
			// Always returns a list, empty when the server finds nothing, unlike getCommentsToMe
			// which returns null.
			return _comments;
		}
		return _comments;
	}

	/**
	 * 查看话题是否被自己赞过
	 */
	public boolean isPraisedByMe(String topicId) {
		_Comment comment = getPraiseComment(topicId);
		// Decided from the local table only; a record that exists but is no longer valid counts as
		// not praised.
		if (comment != null && comment.getValid()) {
			return true;
		}
		return false;
	}

	/**
	 * 查询话题是否有赞记录
	 */
	public boolean hasPraiseRecord(String topicId) throws AVException {
		// Counts valid server comments of type "P", the type addPraise writes, from any user.
		int count = countTopicComments(topicId, "P");
		return count > 0;
	}

	/**
	 * 更新赞信息
	 * 
	 * @throws AVException
	 */
	public void refreshPraise(String topicId) throws AVException {
		AVQuery<Comment> query = AVObject.getQuery(Comment.class);
		query.whereEqualTo("type", "P");
		query.whereEqualTo("topic", new Topic(topicId));
		query.whereEqualTo("valid", "T");
		query.whereEqualTo("user", User.getCurrent());

		List<Comment> comments = query.find();

		if (comments != null && comments.size() > 0) {
			// Only the first matching server praise is stored locally.
			WZZApp.getInstance().getDatabase().save(comments.get(0).toEntity());
		}
	}

	public void refreshPraises(List topics) throws AVException {
		AVQuery<Comment> query = AVObject.getQuery(Comment.class);
		query.whereEqualTo("type", "P");
		// One server query covers all given topics; each matching praise is stored locally.
		query.whereContainedIn("topic", topics);
		query.whereEqualTo("valid", "T");
		query.whereEqualTo("user", User.getCurrent());

		List<Comment> comments = query.find();

		if (comments != null && comments.size() > 0) {
			WZZApp.getInstance().getDatabase()
					.save(Comment.toEntityList(comments));
		}
	}

	/**
	 * 读取赞评论, 多余的本地记录会被删除
	 */
	public _Comment getPraiseComment(String topicId) {
		QueryBuilder<_Comment> qb = new QueryBuilder<_Comment>(_Comment.class);
		qb.where("userId = ? and topicId = ? and type = ? and valid = ?",
				new Object[] { _User.getCurUser().getObjectId(), topicId, "P",
						"true" });
		List<_Comment> comments = WZZApp.getInstance().getDatabase().query(qb);
		if (comments != null && comments.size() > 0) {
			// Keeps the first row the query returns and deletes every later duplicate, so repeated
			// calls converge on one local praise per topic.
			for (int i = 1; i < comments.size(); i++) {
				WZZApp.getInstance().getDatabase().delete(comments.get(i));
			}
			return comments.get(0);
		}
		return null;
	}

	/**
	 * 发布公开的评论
	 */
	public void announceNewTopic(String topicId) {
		Comment comment = new Comment();
		// The author is also the recipient, and the save runs in the background, so this method
		// returns before the server confirms it.
		comment.put("type", "D");
		comment.put("topic", new Topic(topicId));
		comment.put("user", new User(User.getCurrentUserId()));
		comment.put("touser", new User(User.getCurrentUserId()));
		comment.put("content", "发表了一个话题");
		comment.setValid(true);

		comment.saveInBackground();
	}

	public _Comment commentFromMap(Map map) {
		_Comment comment = new _Comment();
		comment.setObjectId((String) map.get("objectId"));
		// Dates arrive as strings in the map and are parsed by Utils.avosStrToDate; pointer fields
		// are cast to Topic and AVUser and reduced to their object ids.
		comment.setCreatedAt(Utils.avosStrToDate((String) map.get("createdAt")));
		comment.setUpdatedAt(Utils.avosStrToDate((String) map.get("updatedAt")));
		comment.setContent((String) map.get("content"));
		comment.setType((String) map.get("type"));
		comment.setValid((String) map.get("valid"));

		Topic topic = (Topic) map.get("topic");
		if (topic != null) {
			comment.setTopicId(topic.getObjectId());
		}

		AVUser user = (AVUser) map.get("user");
		if (user != null) {
			comment.setUserId(user.getObjectId());
		}

		AVUser touser = (AVUser) map.get("touser");
		if (touser != null) {
			comment.setToUserId(touser.getObjectId());
		}

		AVUser atuser = (AVUser) map.get("atuser");
		if (atuser != null) {
			comment.setAtUserId(atuser.getObjectId());
		}

		// Fills the users only; the topic stays unresolved.
		fillCommentUsers(comment);

		return comment;
	}

	public List commentsFromMaps(List maps) {
		// Returns null, not an empty list, for a null or empty input.
		if (maps == null || maps.size() == 0) {
			return null;
		}
		List comments = new ArrayList();
		for (int i = 0; i < maps.size(); i++) {
			_Comment comment = commentFromMap((Map) maps.get(i));
			comments.add(comment);
		}
		return comments;
	}

	/**
	 * 查询有效@评论
	 * 
	 * @throws AVException
	 */
	public List getCommentsToMe(int skip, int limit) throws AVException {
		AVQuery<Comment> query1 = AVObject.getQuery(Comment.class);
		query1.whereEqualTo("touser", User.getCurrent());
		query1.whereEqualTo("valid", "T");

		AVQuery<Comment> query2 = AVObject.getQuery(Comment.class);
		query2.whereEqualTo("atuser", User.getCurrent());
		query2.whereEqualTo("valid", "T");

		List<AVQuery<Comment>> queries = new ArrayList<AVQuery<Comment>>();
		queries.add(query1);
		queries.add(query2);

		// Combines both queries with OR, so a comment is returned if the user is its recipient or
		// its at-user, each match appearing once.
		AVQuery<Comment> query = AVQuery.or(queries);

		query.orderByDescending("updatedAt");
		if (skip > 0) {
			query.setSkip(skip);
		}
		if (limit > 0) {
			query.limit(limit);
		}

		List<Comment> comments = query.find();

		List<_Comment> _comments = null;
		if (comments != null && comments.size() > 0) {
			_comments = Comment.toEntityList(comments);
			for (int i = 0; i < _comments.size(); i++) {
				fillCommentTopic(_comments.get(i));
			}
			return _comments;
		}
		// Null when the server returns nothing.
		return _comments;
	}

	private List convertAndMarkRead(List comments, boolean isRead)
			throws AVException {
		List _comments = new ArrayList();
		if (comments != null && comments.size() > 0) {
			for (int i = 0; i < comments.size(); i++) {
				_Comment _comment = ((Comment) comments.get(i)).toEntity();
				_comment.setReaded(isRead);
				fillCommentTopic(_comment);
				// Each entity is written locally before being added to the result, so a server
				// failure partway through leaves the earlier ones saved.
				WZZApp.getInstance().getDatabase().save(_comment);
				_comments.add(_comment);
			}
			return _comments;
		}
		return _comments;
	}

	private List convertComments(List comments) {
		List _comments = new ArrayList();
		if (comments != null && comments.size() > 0) {
			for (int i = 0; i < comments.size(); i++) {
				_Comment _comment = ((Comment) comments.get(i)).toEntity();
				fillCommentUsers(_comment);
				_comments.add(_comment);
			}
			return _comments;
		}
		return _comments;
	}

	/**
	 * Synchronized so overlapping runs of the background task cannot push the same praise twice.
	 */
	public synchronized void syncPraises() throws AVException {
		List topics = TopicManager.getInstance().getPraiseNeedUpdateTopics();

		if (topics == null || topics.size() == 0) {
			return;
		}

		for (int i = 0; i < topics.size(); i++) {
			Comment comment = findPraiseComment(((_Topic) topics.get(i))
					.getObjectId());
			// 确保本地状态持续正确
			if (((_Topic) topics.get(i)).isCurUserPraise()) {
				// Local flag says praised but the server has no valid record: addPraise reuses an
				// invalid record if one exists or creates a new one.
				if (comment == null || !comment.isValid()) {
					addPraise((_Topic) topics.get(i), comment);
				}
			} else {
				// Local flag says not praised but the server record is valid: removePraise marks
				// it invalid instead of deleting it.
				if (comment != null && comment.isValid()) {
					removePraise((_Topic) topics.get(i), comment);
				}
			}
		}
	}

	public void syncPraisesInBackground() {
		// Hands the work to PraiseSyncTask, which receives this service.
		PraiseSyncTask praiseSyncTask = new PraiseSyncTask(this);
		praiseSyncTask.execute();
	}

	public _Comment addComment(_Topic topic, String atUserId, CharSequence tag)
			throws AVException {
		// 发表评论
		Comment comment = new Comment();
		comment.put("type", "C");
		comment.put("topic", new Topic(topic.getObjectId()));
		comment.put("user", new User(User.getCurrentUserId()));
		// The recipient is the topic owner, which ChatService notifies below.
		comment.put("touser", new User(topic.getOwnerId()));
		if (atUserId != null) {
			comment.put("atuser", new User(atUserId));
		}
		comment.put("content", tag.toString());
		comment.setValid(true);
		comment.setFetchWhenSave(true);
		comment.save();
		// 更新话题的评论数
		incrementTopicCommentCount(topic.getObjectId());

		// 更新用户跟踪数
		incrementFollowCount(User.getCurrent().getObjectId());

		// 推送评论
		if (topic.getOwnerId() == null
				|| !topic.getOwnerId().equals(User.getCurrentUserId())) {
			ChatService.getInstance().watchNewComment(topic.getOwnerId());
		}
		// 推送给@的用户
		if (atUserId != null && !atUserId.equals(User.getCurrentUserId())) {
			// The at-user is notified separately unless it is the author; an at-user who owns the
			// topic is notified twice.
			ChatService.getInstance().watchNewComment(atUserId);
		}
		_Comment _comment = comment.toEntity();
		fillCommentUsers(_comment);

		return _comment;
	}

	private _Topic addPraise(_Topic topic, Comment comment) throws AVException {
		if (comment == null) {
			comment = new Comment();
		}
		comment.setTopic(new Topic(topic.getObjectId()));
		comment.setType("P");
		comment.setToUser(new User(topic.getOwnerId()));
		comment.setContent("赞");
		comment.setUser(new User(User.getCurrentUserId()));
		// Save then fetch leaves the comment holding the server's current values before toEntity
		// stores it.
		comment.setFetchWhenSave(true);
		comment.setValid(true);
		comment.save();
		comment.fetch();

		// Updates the count and clears the need-update mark only after the server save succeeds,
		// so a failure leaves the topic queued for the next syncPraises run.
		topic.incrementPraiseLocal();
		topic.setPraiseNeedUpdate(false);
		WZZApp.getInstance().getDatabase().save(topic);
		WZZApp.getInstance().getDatabase().save(comment.toEntity());

		TopicManager.getInstance().cacheTopic(topic);
		
		ChatService.getInstance().watchNewComment(topic.getOwnerId());
		return topic;
	}

	private synchronized _Topic removePraise(_Topic topic, Comment comment)
			throws AVException {
		if (comment != null) {
			// Praises are never deleted on the server; they are marked invalid so addPraise can
			// revive the same record later.
			comment.setValid(false);
			comment.setFetchWhenSave(true);
			comment.save();
			comment.fetch();
			WZZApp.getInstance().getDatabase().save(comment.toEntity());

			topic.decrementPraiseLocal();
			topic.setPraiseNeedUpdate(false);
			WZZApp.getInstance().getDatabase().save(topic);

			TopicManager.getInstance().cacheTopic(topic);
		}
		return topic;
	}

	public void updatePraiseView(_Topic topic, ImageView praiseIcon,
			TextView praiseTv) {
		if (praiseIcon != null) {
			// Chooses by the current praise flag: already praised decrements the shown count,
			// otherwise increments it, and the icon is switched to match.
			if (topic.isCurUserPraise()) {
				topic.decrementPraiseLocal();
				praiseIcon.setImageResource(R.drawable.praise_enable_bt);
			} else {
				topic.incrementPraiseLocal();
				praiseIcon.setImageResource(R.drawable.praise_disable_bt);
			}

			// Fades the icon from fully visible to invisible over 500 ms.
			Animation alphaAni = new AlphaAnimation(1.0f, 0.0f);
			alphaAni.setDuration(500);
			praiseIcon.startAnimation(alphaAni);
		}
		if (praiseTv != null) {
			praiseTv.setText("" + topic.getPraiseCount());
		}

		// Saved and cached even when both views are null, so the local count change is kept.
		WZZApp.getInstance().getDatabase().save(topic);
		TopicManager.getInstance().cacheTopic(topic);
	}

	/**
	 * Same toggle as updatePraiseView, differing only in the two icon drawables.
	 */
	public void updatePraiseViewAlt(_Topic topic, ImageView praiseIcon,
			TextView praiseTv) {
		if (praiseIcon != null) {
			if (topic.isCurUserPraise()) {
				topic.decrementPraiseLocal();
				praiseIcon.setImageResource(R.drawable.praise_bt);
			} else {
				topic.incrementPraiseLocal();
				praiseIcon.setImageResource(R.drawable.praise_bt_pressed);
			}

			Animation alphaAni = new AlphaAnimation(1.0f, 0.0f);
			alphaAni.setDuration(500);
			praiseIcon.startAnimation(alphaAni);
		}
		if (praiseTv != null) {
			praiseTv.setText("" + topic.getPraiseCount());
		}

		WZZApp.getInstance().getDatabase().save(topic);
		TopicManager.getInstance().cacheTopic(topic);
	}

	private Comment findPraiseComment(String topicId) throws AVException {
		AVQuery<Comment> avquery = AVObject.getQuery(Comment.class);
		avquery.whereEqualTo("topic", new Topic(topicId));
		avquery.whereEqualTo("user", User.getCurrent());
		avquery.whereEqualTo("type", "P");
		List<Comment> comments = avquery.find();
		if (comments != null && comments.size() > 0) {
			// Keeps the first server praise and deletes any others for this user and topic, valid
			// or not.
			for (int i = 1; i < comments.size(); i++) {
				comments.get(i).delete();
			}
			return comments.get(0);
		}
		return null;
	}

	private void incrementTopicCommentCount(String topicId) throws AVException {
		// Changes both the remote topic and the local topic; getTopicById may hit the server,
		// hence the AVException.
		TopicManager.getInstance().getRemoteTopic(topicId)
				.incrementCommentCount();
		_Topic topic = TopicManager.getInstance().getTopicById(topicId);
		topic.incrementCommentLocal();
		WZZApp.getInstance().getDatabase().save(topic);
	}

	private void incrementFollowCount(String AUserId) {
		User user = UserService.getInstance().getUserById(AUserId);
		if (user != null) {
			// Uses the server's increment on followCount so concurrent increments are summed, then
			// saves without waiting.
			user.increment("followCount");
			user.saveInBackground();
		}
		// The local user row is incremented separately, even when the server user was not found.
		_User _user = UserService.getInstance().getUserOrFetch(AUserId);
		_user.incrementFollowCountLocal();
		WZZApp.getInstance().getDatabase().save(_user);
	}

	private List getCommentsForTopics(String[] topicIds, int skip, int limit)
			throws AVException {
		int _skip = 0;
		int _limit = 10;
		// Negative arguments fall back to 0 and 10.
		if (skip >= 0) {
			_skip = skip;
		}
		if (limit >= 0) {
			_limit = limit;
		}

		WhereBuilder builder = new WhereBuilder();
		// 不是自己的
		builder.noEquals("userId", User.getCurrentUserId());
		builder.and();

		builder.in("topicId", topicIds);

		builder.andEquals("valid", "true");

		QueryBuilder<_Comment> qb = new QueryBuilder<_Comment>(_Comment.class)
				.appendOrderDescBy("createdAt");
		qb.where(builder);
		qb.limit(_skip + "," + _limit);

		List<_Comment> comments = WZZApp.getInstance().getDatabase().query(qb);
		if (comments != null && comments.size() > 0) {
			for (_Comment comment : comments) {
				fillCommentTopic(comment);
			}
			return comments;
		}
		// Null when nothing matches.
		return null;
	}

	public void deleteComment(String commentId) throws AVException {
		// 读取评论
		AVQuery<Comment> query = AVObject.getQuery(Comment.class);
		Comment comment = query.get(commentId);
		// 如果是自己发的评论，在服务器上标记为无效
		if (comment.getUser().equals(User.getCurrent())) {
			comment.setValid(false);
			comment.save();
			WZZApp.getInstance().getDatabase().save(comment.toEntity());
		}
		// 如果是别人的评论，只是在本地标记为不可见，不影响其它人
		else {
			_Comment _comment = comment.toEntity();
			_comment.setValid(false);
			WZZApp.getInstance().getDatabase().save(_comment);
		}
	}

	private void fillCommentTopic(_Comment comment) throws AVException {
		comment.setTopic(TopicManager.getInstance().getTopicById(
				comment.getTopicId()));

		// Users are filled after the topic, so one call gives a fully resolved comment.
		fillCommentUsers(comment);
	}

	private void fillCommentUsers(_Comment comment) {
		comment.setUser(UserService.getInstance().getUserOrFetch(
				comment.getUserId()));
		// The at-user is filled only when set; the recipient is never filled here.
		if (comment.getAtUserId() != null) {
			comment.setAtUser(UserService.getInstance().getUserOrFetch(
					comment.getAtUserId()));
		}
	}
}
