/*
 * Decides whether a piece of text, optionally with a URL, matches word lists stored as Android
 * string-array resources. `containsubstring` lower-cases and splits the text into words, then
 * checks them in order. For each word it loads the list picked by the word's first letter into
 * shared fields and calls `check`, which compares the word to the list and may instead match the
 * URL against the `dns` list. The first word that matches ends the scan. The fields are reset at
 * the start of each call, so one instance must not serve two calls at once.
 */
package com.lorletia.navigationview;

import android.content.Context;

import com.pridazo.applnhr.R;

class UrlPatternMatch
{
	/**
	 * Set on every `containsubstring` call; `check` uses it to load the `dns` array.
	 */
	private Context m_ocontext;
	/**
	 * List for the current word; it must be assigned before each `check`, which sets it back to
	 * null.
	 */
	private String[] m_osubString=null;
	private String m_otokenword = null;
	/**
	 * Count of exact word matches during one `containsubstring` call; it is reset to 0 at the
	 * start and only `check` raises it.
	 */
	private int m_nwordmatch;
	/**
	 * URL for the current call; when it is null, `check` never looks at the `dns` list.
	 */
	private String m_szurl =null;

	public boolean containsubstring(String srcString, String url, Context context)
	{
		m_ocontext = context;
		String[] otextStr;
		boolean bchecked = false;
		m_nwordmatch = 0;
		m_otokenword = null;
		m_szurl = url;
		// After lower-casing, the switch needs only lower-case letter cases.
		srcString = srcString.toLowerCase().trim();
		if (srcString.equalsIgnoreCase(""))
		{
			srcString= "1"+srcString;
		}
		else if ( srcString.contains("http://") )
		{
			srcString= "1"+srcString;
		}
		// Splits on runs of whitespace, so "a  b" gives two words. Because of the trim, non-empty
		// input yields no empty word.
		otextStr = srcString.split("\\s+");
		// check each word against the list picked by its first letter until one matches
		for(String token : otextStr)
		{
			// Once any word has matched, the remaining words are skipped.
			if (bchecked)
				break;
			m_otokenword = token;
			switch (token.charAt(0)) {
			case 'a':
				m_osubString = context.getResources().getStringArray(R.array.a);
				if (check() || m_nwordmatch >0)
					bchecked = true;
			break;
			case 'b':
				m_osubString = context.getResources().getStringArray(R.array.b);
				// For 'b' words a count of two is needed, where the other letters need one.
				if (check() || m_nwordmatch >=2)
					bchecked = true;
				break;
			case 'c':
				m_osubString = context.getResources().getStringArray(R.array.c);
				if (check() || m_nwordmatch >0)
					bchecked = true;
				break;
			case 'd':
				m_osubString = context.getResources().getStringArray(R.array.d);
				if (check() || m_nwordmatch >0)
					bchecked = true;
				break;
			case 'e':
				m_osubString = context.getResources().getStringArray(R.array.e);
				if (check() || m_nwordmatch >0)
					bchecked = true;
				break;
			case 'f':
				m_osubString = context.getResources().getStringArray(R.array.f);
				if (check() || m_nwordmatch >0)
					bchecked = true;
				break;
			case 'g':
				m_osubString = context.getResources().getStringArray(R.array.g);
				if (check() || m_nwordmatch >0)
					bchecked = true;
				break;
			case 'h':
				m_osubString = context.getResources().getStringArray(R.array.h);
				if (check() || m_nwordmatch >0)
					bchecked = true;
				break;
			case 'i':
				m_osubString = context.getResources().getStringArray(R.array.i);
				if (check() || m_nwordmatch >0)
					bchecked = true;
				break;
			case 'j':
				m_osubString = context.getResources().getStringArray(R.array.j);
				if (check() || m_nwordmatch >0)
					bchecked = true;
				break;
			case 'k':
				m_osubString = context.getResources().getStringArray(R.array.k);
				if (check() || m_nwordmatch >0)
					bchecked = true;
				break;
			case 'l':
				m_osubString = context.getResources().getStringArray(R.array.l);
				if (check() || m_nwordmatch >0)
					bchecked = true;
				break;
			case 'm':
				m_osubString = context.getResources().getStringArray(R.array.m);
				if (check() || m_nwordmatch >0)
					bchecked = true;
				break;
			case 'n':
				m_osubString = context.getResources().getStringArray(R.array.n);
				if (check() || m_nwordmatch >0)
					bchecked = true;
				break;
			case 'o':
				m_osubString = context.getResources().getStringArray(R.array.o);
				if (check() || m_nwordmatch >0)
					bchecked = true;
				break;
			case 'p':
				m_osubString = context.getResources().getStringArray(R.array.p);
				if (check() || m_nwordmatch >0)
					bchecked = true;
				break;
			case 'q':
				m_osubString = context.getResources().getStringArray(R.array.q);
				if (check() || m_nwordmatch >0)
					bchecked = true;
				break;
			case 'r':
				m_osubString = context.getResources().getStringArray(R.array.r);
				if (check() || m_nwordmatch >0)
					bchecked = true;
				break;
			case 's':
				m_osubString = context.getResources().getStringArray(R.array.s);
				if (check() || m_nwordmatch >0)
					bchecked = true;
				break;
			case 't':
				m_osubString = context.getResources().getStringArray(R.array.t);
				if (check() || m_nwordmatch >0)
					bchecked = true;
				break;
			case 'u':
				m_osubString = context.getResources().getStringArray(R.array.u);
				if (check() || m_nwordmatch >0)
					bchecked = true;
				break;
			case 'v':
				m_osubString = context.getResources().getStringArray(R.array.v);
				if (check() || m_nwordmatch >0)
					bchecked = true;
				break;
			case 'w':
				m_osubString = context.getResources().getStringArray(R.array.w);
				if (check() || m_nwordmatch >0)
					bchecked = true;
				break;
			case 'x':
				m_osubString = context.getResources().getStringArray(R.array.x);
				if (check() || m_nwordmatch >0)
					bchecked = true;
				break;
			case 'y':
				m_osubString = context.getResources().getStringArray(R.array.y);
				if (check() || m_nwordmatch >0)
					bchecked = true;
				break;
			case 'z':
				m_osubString = context.getResources().getStringArray(R.array.z);
				if (check() || m_nwordmatch >0)
					bchecked = true;
				break;
			default:
				// Any other first character, such as a digit, is checked against the `dns` list
				// itself, and only the result of `check` counts here.
				m_osubString = context.getResources().getStringArray(R.array.dns);
				if (check())
					bchecked = true;
				break;
			}

		}

		return bchecked;
	}

	// matches the current token against the loaded list; otherwise checks the url against the dns list
	private boolean check() {
		// `breturn` records any match, `buseurl` turns off URL scanning after a word match, and
		// `burlmatched` ends the loop early.
		boolean breturn=false;
		boolean buseurl = true;
		boolean burlmatched = false;

		// Example: word "foo", list {"bar","foo"}, null URL. Entry 0 fails and the URL scan is
		// skipped; entry 1 matches, so the count becomes 1 and the result is true. With a URL
		// holding a `dns` entry, the scan at entry 0 ends the loop with true.
		for(int i=0;i<m_osubString.length && !burlmatched ;i++)
		{
			try
			{
				if ((m_otokenword.toLowerCase()).equalsIgnoreCase(m_osubString[i]) )
				{
					m_nwordmatch++;
					breturn = true;
					// Later list entries are still compared, so duplicate entries each raise the
					// count, but the URL is no longer scanned.
					buseurl = false;
				}

				else if (buseurl && m_szurl != null)
				{
					// The `dns` array is loaded again for every list entry the word does not
					// match.
					String[] osubStringdns = m_ocontext.getResources().getStringArray(R.array.dns);
					// An index of its own, so the outer loop goes on to the later list entries.
					for (int j = 0; j < osubStringdns.length; j++)
					{

						// This is a substring test, so a `dns` entry matches anywhere in the URL.
						if (m_szurl.contains(osubStringdns[j]))
						{
							burlmatched = true;
							breturn = true;
							break;
						}
					}
				}
			}
			catch (Exception e) {
				// Any exception ends the scan and keeps whatever result was already found.
				break;
			}
		}
		// Clearing the list forces the caller to assign a new one before the next `check`.
		m_osubString = null;
		return breturn;
	}



}
