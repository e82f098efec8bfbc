/*
 * Tracks whether the page shown in the reader's pager falls inside a text-mode article, and opens
 * those articles in a text reader. On construction it finds the text-mode button and loads the
 * issue's articles from TextArticleStore, fetching and caching them through MagazineApi only when
 * none are stored. The host activity calls bindMenuItem when its menu is created, refresh to
 * update the items, handleMenuItem for selections and onPageChanged on each page turn.
 * onPageChanged sets onTextPage and the page range, which openTextMode later reuses to pick the
 * articles to show.
 */
package com.dorvavo.magclonerreader.reader.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.Article;
import com.dorvavo.magclonerreader.datamodel.v5.GetTextMode;
import com.dorvavo.magclonerreader.network.MagazineApi;
import com.dorvavo.magclonerreader.reader.layout.PageLayout;
import com.dorvavo.magclonerreader.textReaderUi.TextArticleStore;
import com.dorvavo.magclonerreader.textReaderUi.TextReaderActivity;
import com.dorvavo.magclonerreader.textReaderUi.TextReaderRoot;
import com.dorvavo.magclonerreader.util.DebugLog;

import java.util.ArrayList;

public class TextReaderController {
	
	private static final String TAG = "TextReaderController";
	
	/**
	 * Milliseconds the text-mode button stays up after the latest page change that lands on an
	 * article.
	 */
	private static final int HIDE_DELAY_MS = 3000;

	private Activity activity;
	private Context context;
	private Issue issue;
	private ViewPager pager;
	private Button pageButton;
	/**
	 * Result of the last onPageChanged; it is false until then and whenever no articles are
	 * loaded.
	 */
	private Boolean onTextPage = false;
	private MenuItem textModeItem;
	private MenuItem textViewItem;
	private Handler hideHandler;
	private ArrayList<Article> articles;
	/**
	 * 1-based page range checked by the last onPageChanged, reused by openTextMode.
	 */
	private int startPage;
	private int endPage;
	
	public TextReaderController(Context context, Activity activity, Issue issue, ViewPager pager){
		this.context = context;
		this.activity = activity;
		this.issue = issue;
		this.pager = pager;
		
		initButton();
		loadArticles();
	}
	
	private void initButton(){
		pageButton = (Button) activity.findViewById(AppResources.id.text_mode_button);
		if(pageButton != null){
			pageButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					openTextMode();
				}});
			// Hidden until onPageChanged finds an article on the page.
			pageButton.setVisibility(View.GONE);
		}
	}
	
	public void bindMenuItem(Menu menu){
		textModeItem = menu.findItem(AppResources.id.menu_text_mode);
		textViewItem = menu.findItem(AppResources.id.menu_text_view);
	}
	
	public void refresh(){
		// bindMenuItem must have run first, because textViewItem is used without a null check.
		setTextModeItemVisible(onTextPage);
		// Text view opens the articles too, so it shows once the issue has some.
		textViewItem.setVisible(articles != null && articles.size() > 0);
	}
	
	public boolean handleMenuItem(MenuItem item){
		if(item.getItemId() == AppResources.id.menu_text_mode || item.getItemId() == AppResources.id.menu_text_view){
			openTextMode();
			return true;
		}else{
			return false;
		}
	}
	
	private void loadArticles(){
		//Check articles exist in database, if so load them and skip network call
		
		TextArticleStore store = new TextArticleStore(context);
		store.open();
		// Stored articles are used as they are, with no network call.
		articles = store.getArticles(issue.getId());
		store.close();
		
		if(articles == null || articles.size() == 0){
			// Fetched only when nothing is stored. On error the list stays empty, so every page
			// check returns early.
			MagazineApi.getInstance(context).fetchTextMode(context, issue.getId(), new Response.Listener<GetTextMode>() {
				@Override
				public void onResponse(GetTextMode json) {
					
					DebugLog.verbose(TAG, "TextMode response recieved");
					
					if(json != null && json.payload != null && json.payload.articles != null && json.payload.articles.size() > 0){
						DebugLog.verbose(TAG, "Recieved articles");
						articles = json.payload.articles;
						
						//store the articles in the database
						TextArticleStore store = new TextArticleStore(context);
						store.open();
						for(Article article:articles){
							store.saveArticle(issue.getId(), article);
						}
						store.close();
						
						// Recomputes the page state for the current pager item, doubled in
						// double-page mode. The menu is then invalidated so the host can refresh
						// the items.
						onPageChanged(PageLayout.getLayoutMode(context) == PageLayout.LayoutMode.LANDSCAPE_DOUBLE_PAGE
								? pager.getCurrentItem() * 2 : pager.getCurrentItem());
						activity.invalidateOptionsMenu();
					}
					
				}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						DebugLog.verbose(TAG, "No text mode found");
						
					}
				});
		}else{
			if (articles != null && articles.size() > 0) {
				setTextModeItemVisible(true);
			} else {
				setTextModeItemVisible(false);
			}
		}		
		
	}
	
	public void onPageChanged(int page){
		onTextPage = false;
		if(articles == null || articles.size() == 0){
			return;
		}else{
			
			// Pager pages are 0-based and article ranges are 1-based, so single page 4 checks page
			// 5 only. In double-page mode startPage drops to page itself, so page 6 checks 6 and
			// 7. An article matches if either end lies inside its inclusive PageFrom to PageTo
			// range.
			startPage = page+1;	//page number starts from 1 not 0
			DebugLog.verbose("textreader", "checking page: "+page);
			endPage = page+1;
			
			//If double page spread mode then check both pages of the spread
			if(PageLayout.getLayoutMode(context) == PageLayout.LayoutMode.LANDSCAPE_DOUBLE_PAGE){
				startPage = page;
			}
			
			DebugLog.verbose(TAG, "articlestartpage: "+startPage+", articleendpage: "+endPage);
			
			DebugLog.verbose(TAG, "checking articles");
			for(Article article:articles){
				DebugLog.verbose(TAG, "pagefrom: "+article.PageFrom+", pageTo: "+article.PageTo);
				if((startPage >= article.PageFrom && startPage <= article.PageTo) ||
						(endPage >= article.PageFrom && endPage <= article.PageTo)){
					onTextPage = true;
				}
			}

			if(onTextPage){
				showButton();
			}else{
				hideButton();
			}
			
			setTextModeItemVisible(onTextPage);
		}	
	}
	
	public void setTextModeItemVisible(Boolean visible){
		if (textModeItem != null) {
			textModeItem.setVisible(visible);
		}
		DebugLog.verbose(TAG, "Setting textmode actionbar item visible: "+visible);
	}
	
	private void openTextMode(){
		// With no articles loaded, nothing opens.
		if (articles == null || articles.size() == 0) {
			return;
		}
		Intent intent;
		Bundle bundle = new Bundle();
		
		if(onTextPage != null){
			if(onTextPage){
				ArrayList<Article> onPageArticles = new ArrayList<Article>();
				for (Article article : articles) {
					if ((startPage >= article.PageFrom && startPage <= article.PageTo) 
							|| (endPage >= article.PageFrom && endPage <= article.PageTo)) {
						DebugLog.verbose("TextReaderController", "adding article: " + article.PageFrom);
						// The same article matched by both ends is added once.
						if(!onPageArticles.contains(article)){
							onPageArticles.add(article);
						}
					}
				}

				// If no article matches, nothing is opened.
				if (onPageArticles.size() == 0) {
					return;
				}

				intent = new Intent(context, TextReaderActivity.class);

				bundle.putParcelableArrayList("article", onPageArticles);
				bundle.putInt("id", issue.getId());
			}else{
				//open full article list
				intent = new Intent(context, TextReaderRoot.class);
				bundle.putInt("id", issue.getId());
			}
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 2);
		}		
	}
	
	private void showButton(){
		if(pageButton != null){
			pageButton.setVisibility(View.VISIBLE);
		
			// Created lazily on the first call that shows the button.
			if(hideHandler == null){
				hideHandler = new Handler();
			}
			// Removing before posting restarts the timer, so the button hides HIDE_DELAY_MS after
			// the last call, not the first.
			hideHandler.removeCallbacks(hideButtonRunnable);
			hideHandler.postDelayed(hideButtonRunnable, HIDE_DELAY_MS);
		}
	}
	
	private void hideButton(){
		if(pageButton != null){
			pageButton.setVisibility(View.GONE);
		}
	}
	
	private Runnable hideButtonRunnable = new Runnable(){
		@Override
		public void run() {
			hideButton();
			
		}};
	
}
